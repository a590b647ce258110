/*
 * Marker binder interface that adds nothing beyond what it inherits from IInterface.
 */
package ads.bridge;

import android.os.IInterface;

public interface AdLoaderCreator extends IInterface
{
}

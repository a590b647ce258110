/*
 * Marker interface extending IInterface that declares no methods of its own.
 */
package ads.bridge;

import android.os.IInterface;

public interface AdInterface extends IInterface {
}

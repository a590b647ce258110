/*
 * Marker binder interface with no methods of its own; VideoControllerProxy implements it.
 */
package ads.client.bridge;

import android.os.IInterface;

public interface VideoController extends IInterface {
}

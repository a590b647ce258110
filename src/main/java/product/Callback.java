/*
 * Callback interface that delivers one AdItem together with an untyped list.
 */
package product;

import java.util.List;

public interface Callback {
    void onItems(AdItem item, List list);
}

/*
 * A child thread inherits a shallow HashMap copy of its parent's map, so later changes on either
 * side stay separate; a null map stays null.
 */
package app.logging;

import java.util.HashMap;
import java.util.Map;

public final class MdcThreadLocal extends InheritableThreadLocal {
    @Override // java.lang.ThreadLocal
    public final Object childValue(Object obj) {
        Map map = (Map) obj;
        if (map == null) {
            return null;
        }
        return new HashMap(map);
    }
}

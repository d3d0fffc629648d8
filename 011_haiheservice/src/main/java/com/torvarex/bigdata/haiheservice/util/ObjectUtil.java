/*
 * Tests whether a value holds anything by checking collection, map, text and array in that order;
 * any other non-null object, a zero number included, counts as present.
 */
package com.torvarex.bigdata.haiheservice.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtil {

    /**
     * False for null and for an empty collection, map, array or text; true otherwise.
     */
    public static boolean isNotEmpty(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() > 0;
        }
        // Array.getLength also handles primitive arrays such as int[].
        if (o.getClass().isArray()) {
            return Array.getLength(o) > 0;
        }
        return true;
    }
}

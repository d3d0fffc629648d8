/*
 * Set-style helpers: isSubset copies the parent into a HashSet so each child lookup is constant
 * time, and remove deletes every occurrence of the given values.
 */
package com.torvarex.bigdata.haiheservice.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ContainsUtils {
    /**
     * A null parent or child counts as a subset, and duplicates in child make no difference.
     */
    public static <T> boolean isSubset(Collection<T> parent , Collection<T> child) {
        if (parent == null || child == null) {
            return true;
        }
        Set<T> set = new HashSet<T>(parent) ;
        boolean check = true ;
        for (T t : child) {
            if (!set.contains(t)) {
                check = false ;
                break ;
            }
        }
        return check ;
    }

    public static <T> void remove(Collection<T> parent , Object ... o) {
        if (parent == null || o.length <= 0) {
            return ;
        }
        parent.removeAll(Arrays.asList(o)) ;
    }

}

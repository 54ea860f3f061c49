/*
 * Builds a HashSet from varargs, presized to the element count; duplicate elements collapse into a
 * single entry.
 */
package app.view.util;

import java.util.Collections;
import java.util.HashSet;

public final class CollectionUtils {
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        HashSet<E> set = new HashSet<>(elements.length);
        Collections.addAll(set, elements);
        return set;
    }
}

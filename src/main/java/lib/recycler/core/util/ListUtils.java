/*
 * Null-tolerant list helpers: a null list counts as size 0 and as empty.
 */
package lib.recycler.core.util;

import java.util.List;

public class ListUtils {
    // 越界或列表为 null 时返回 null
    public static <E> E get(List<E> list, int index) {
        // A stored null element also returns null, so the caller cannot tell it from a bad index.
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

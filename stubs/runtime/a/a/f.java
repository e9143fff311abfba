// Stand-in for the obfuscated Kotlin runtime: kotlin.collections extension functions.
package a.a;

import a.e.a.b_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class f {
    /** sortWith: sorts the list in place. */
    public static <T> void a(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }

    /** toMutableList: a new mutable list of the elements. */
    public static <T> List<T> b(Iterable<? extends T> source) {
        List<T> list = new ArrayList<>();
        for (T element : source) {
            list.add(element);
        }
        return list;
    }

    /** removeAll: removes the elements for which the predicate is true. */
    public static <T> boolean a(List<T> list, b_2<? super T, Boolean> predicate) {
        return list.removeIf(predicate::invoke);
    }
}

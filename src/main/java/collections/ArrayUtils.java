/*
 * Static helpers over arrays and lists: a list view of an array, bulk copies between arrays,
 * clearing ranges, null filtering, comma-joined text, a single-element check on a char array, and
 * turning lists of kotlin Pair into maps. The methods share no state. toMap and putAllPairs both
 * walk a list of Pair and put first mapped to second, and toMap also picks the map type by list
 * size. Several methods check non-null arguments through Intrinsics before use.
 */
package collections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import maps.MapUtils;
import text.StringAppends;
import kotlin.Pair;

public abstract class ArrayUtils extends MapUtils {
    /**
     * Arrays.asList returns a fixed-size list backed by the array, so writing through the list
     * changes the array, while adding or removing throws.
     */
    public static List asList2(Object[] objArr) {
        Intrinsics.checkNotNullParameter(objArr, "<this>");
        List asList = Arrays.asList(objArr);
        Intrinsics.checkNotNullExpressionValue(asList, "asList(this)");
        return asList;
    }

    /**
     * Copies bArr from index i2 up to but not including i3 into bArr2 starting at index i. For
     * example, i=4, i2=1, i3=3 copies bArr[1] and bArr[2] into bArr2[4] and bArr2[5]. The offsets
     * come before the arrays in the argument list.
     */
    public static void copyBytesInto(int i, int i2, int i3, byte[] bArr, byte[] bArr2) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        Intrinsics.checkNotNullParameter(bArr2, "destination");
        // A negative count (i3 < i2) or any index out of range makes System.arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(bArr, i2, bArr2, i, i3 - i2);
    }

    /**
     * Same index rules as copyBytesInto. When both arrays are the same one, System.arraycopy
     * copies overlapping ranges as if through a temporary copy.
     */
    public static void copyObjectsInto(int i, int i2, int i3, Object[] objArr, Object[] objArr2) {
        Intrinsics.checkNotNullParameter(objArr, "<this>");
        Intrinsics.checkNotNullParameter(objArr2, "destination");
        System.arraycopy(objArr, i2, objArr2, i, i3 - i2);
    }

    /**
     * Clears positions i up to but not including i2, so i == i2 clears nothing.
     */
    public static void fillNulls(Object[] objArr, int i, int i2) {
        Intrinsics.checkNotNullParameter(objArr, "<this>");
        Arrays.fill(objArr, i, i2, null);
    }

    /**
     * Keeps non-null elements in array order in a new list. The array itself is not checked, so a
     * null array throws NullPointerException from the loop.
     */
    public static ArrayList filterNotNull(Object[] objArr) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : objArr) {
            if (obj != null) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Joins elements with ", " and no prefix or suffix, each rendered through
     * StringAppends.appendElement with no transform. An empty array yields no characters.
     */
    public static String joinToString(Object[] objArr) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        int i = 0;
        for (Object obj : objArr) {
            // The counter puts the separator before every element but the first, so three elements
            // give "a, b, c".
            i++;
            if (i > 1) {
                sb.append((CharSequence) ", ");
            }
            StringAppends.appendElement(sb, obj, null);
        }
        sb.append((CharSequence) "");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        return sb2;
    }

    /**
     * An empty array throws NoSuchElementException, and two or more elements throw
     * IllegalArgumentException.
     */
    public static char singleChar(char[] cArr) {
        Intrinsics.checkNotNullParameter(cArr, "<this>");
        int length = cArr.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return cArr[0];
    }

    /**
     * Every element must be a kotlin Pair or the cast throws. No pairs return EmptyMap.EMPTY,
     * one pair returns an immutable singleton map, and more pairs fill a LinkedHashMap in list
     * order.
     */
    public static Map toMap(ArrayList arrayList) {
        Map emptyMap = EmptyMap.EMPTY;
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                // The map is sized by MapUtils.mapCapacity from the list size. A repeated key
                // keeps its first position but takes the last value.
                LinkedHashMap linkedHashMap = new LinkedHashMap(MapUtils.mapCapacity(arrayList.size()));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Pair pair = (Pair) it.next();
                    linkedHashMap.put(pair.getFirst(), pair.getSecond());
                }
                return linkedHashMap;
            }
            Pair singlePair = (Pair) arrayList.get(0);
            Intrinsics.checkNotNullParameter(singlePair, "pair");
            Map singletonMap = Collections.singletonMap(singlePair.getFirst(), singlePair.getSecond());
            Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
            return singletonMap;
        }
        return emptyMap;
    }

    /**
     * Adds every pair to the given map in list order without clearing it, so later pairs overwrite
     * earlier values for equal keys. A non-Pair element throws ClassCastException.
     */
    public static final void putAllPairs(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
    }
}

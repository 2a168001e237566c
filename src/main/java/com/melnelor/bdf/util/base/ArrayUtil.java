/*
 * Null-safe emptiness check for object arrays; null counts as empty.
 */
package com.melnelor.bdf.util.base;

public class ArrayUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}

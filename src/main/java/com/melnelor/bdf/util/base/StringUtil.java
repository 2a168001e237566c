/*
 * Counts a character's occurrences via Commons Lang; null input gives zero.
 */
package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static int countMatches(String str, char ch) {
        return StringUtils.countMatches(str, ch);
    }
}

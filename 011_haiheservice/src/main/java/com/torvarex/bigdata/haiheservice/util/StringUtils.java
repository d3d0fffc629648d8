package com.torvarex.bigdata.haiheservice.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * True for null, blank text and the text "null".
     */
    public static boolean isStringNull(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * trim that keeps null.
     */
    public static String safeTrim(String s) {
        return s == null ? null : s.trim();
    }
}

/*
 * Static numeric helpers: taking the leading digits of a long, checking that a string holds only
 * digits, and left-padding an integer with zeros, which VersionsUtils relies on to keep version
 * suffixes at a fixed width.
 */
package com.torvarex.bigdata.newsanalysis.common.utils;

import org.apache.commons.lang3.StringUtils;

public class NumberUtils {

    /**
     * 获取数字前几位
     */
    public static Long exitDigit(Long fromDt, Integer num) {
        if (fromDt == null) return -1L;
        int length = String.valueOf(Math.abs(fromDt.longValue())).length();
        // Asking for more digits than the number has yields -1, the same result as null.
        if (length < num) return -1L;
        // Divides by 10^(length - num) in floating point and truncates, e.g. 123456 with num 2
        // gives 12.3456 and then 12; the sign is dropped.
        return new Double(Math.abs(fromDt.longValue() / Math.pow(10, length - num))).longValue();
    }

    public static boolean isNumeric(String str) {
        if (StringUtils.isBlank(str)) return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }


    public static String zeroFill(Integer value, Integer num) {
        if (value == null) return "";
        int length = value.toString().length();
        // Pads only when shorter, e.g. zeroFill(2, 5) gives 00002; a longer value such as 123456
        // for width 5 is returned whole.
        if (num > length) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < num - length; i++) {
                tmp.append("0");
            }
            return tmp.toString() + value;
        }
        return value.toString();
    }

    public static void main(String[] args) {
        System.out.println(zeroFill(2, 5));
    }
}

/*
 * Increments the trailing number of a version string while keeping its zero-padded width, e.g.
 * v.00009 becomes v.00010.
 */
package com.torvarex.bigdata.newsanalysis.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class VersionsUtils {


    public static String getVersions(String versions) {
        // Blank input starts the sequence at v.00001.
        if (StringUtils.isBlank(versions)) return "v.00001";

        String regx = "[0-9]{1,}$";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(versions);
        if (matcher.find()) {
            String group = matcher.group();
            versions = versions.substring(0, versions.length() - group.length());
            int num = new Integer(group).intValue() + 1;
            // When the number outgrows its width, as 99999 does at 100000, zeroFill does not
            // truncate, so the result is v.100000; a string with no trailing digits comes back
            // unchanged.
            versions = versions + NumberUtils.zeroFill(num, group.length());
        }
        return versions;
    }

    public static void main(String[] args) {
        System.out.println(getVersions("v.99999"));
    }
}

/*
 * Pins down version stepping, digit and padding helpers, and field-wise equality.
 */
package com.torvarex.bigdata.newsanalysis.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvarex.bigdata.newsanalysis.common.pojo.BaseRanking;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void nextVersionKeepsTheWidthOfTheTrailingNumber() {
        // A blank version starts at v.00001; otherwise the trailing number is incremented and
        // zero-padded to its old width, and 99999 grows to six digits.
        assertEquals("v.00001", VersionsUtils.getVersions(" "));
        assertEquals("v.00042", VersionsUtils.getVersions("v.00041"));
        assertEquals("v.100000", VersionsUtils.getVersions("v.99999"));
    }

    @Test
    void numberRules() {
        // exitDigit keeps the leading n digits and drops the sign, turning 20200131 into 2020 and
        // -123456 into 12, but gives -1 when there are fewer digits than asked.
        assertEquals(2020L, NumberUtils.exitDigit(20200131L, 4));
        assertEquals(12L, NumberUtils.exitDigit(-123456L, 2));
        assertEquals(-1L, NumberUtils.exitDigit(-12L, 3));
        assertEquals("00002", NumberUtils.zeroFill(2, 5));
        // An empty string counts as numeric.
        assertTrue(NumberUtils.isNumeric(""));
        assertFalse(NumberUtils.isNumeric("12a"));
    }

    private static BaseRanking ranking(String name, Integer count) {
        BaseRanking ranking = new BaseRanking();
        ranking.setName(name);
        ranking.setCount(count);
        return ranking;
    }

    @Test
    void fieldWiseEqualityTreatsAMissingNewValueAsUnchanged() {
        // A null field in the second object counts as unchanged, while a null in the first set
        // against a value is a difference.
        assertTrue(ObjectUtils.equals(ranking("a", 3), ranking("a", null)));
        assertFalse(ObjectUtils.equals(ranking("a", null), ranking("a", 3)));
        assertFalse(ObjectUtils.equals(ranking("a", 3), ranking("a", 4)));
    }
}

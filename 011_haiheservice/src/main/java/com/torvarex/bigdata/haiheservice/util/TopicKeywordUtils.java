/*
 * Turns keyword lists into KeyWords beans and into query strings where the words of one keyword
 * are joined by AND and the keywords by OR.
 */
package com.torvarex.bigdata.haiheservice.util;

import com.torvarex.bigdata.haiheservice.bean.KeyWords;

import java.util.List;
import java.util.stream.Collectors;

public class TopicKeywordUtils {
    public static final List<KeyWords> parseTopicKeyWords(List<String> keywords) {
        return keywords.stream().filter(x -> x.trim().length() > 0).map(x -> {
            KeyWords words = new KeyWords();
            // Trims, then replaces each non-overlapping pair of whitespace characters with one
            // space, so three spaces become two.
            words.setKeyWord(x.trim().replaceAll("\\s{2}", " "));
            return words;
        }).collect(Collectors.toList());
    }

    /**
     * Every whitespace character becomes " AND " and the entries are joined with " OR ": ["a
     * b","c"] gives "a AND b OR c", and an empty list gives "".
     */
    public static final String buildQueryByStr(List<String> keyWords) {
        if (keyWords.size() > 0) {
            List<String> list = keyWords.stream().map(x -> x.replaceAll("\\s", " AND ")).collect(Collectors.toList());
            return org.apache.commons.lang3.StringUtils.join(list, " OR ");
        } else {
            return "";
        }
    }

    public static final String buildQueryByObject(List<KeyWords> keyWords) {
        if (keyWords.size() > 0) {
            List<String> list = keyWords.stream().map(x -> x.getKeyWord().replaceAll("\\s", " AND ")).collect(Collectors.toList());
            return org.apache.commons.lang3.StringUtils.join(list, " OR ");
        } else {
            return "";
        }
    }

    /**
     * The operator is padded on both sides, so ("x","y",true) gives "x  AND  y".
     */
    public static final String appendQuery(String query, String otherQuery, boolean add) {
        return query + " " + (add ? " AND " : " OR ") + " " + otherQuery;
    }

    /**
     * Keyword quota units of a keyword list: the words of the list's text (split on ' ') counted
     * in blocks of 6, rounded up. ["a b","c"] is "[a b, c]", 3 words, so 1 unit; 7 words give 2.
     */
    public static final Integer clcTopicKeyWords(List<String> keywords) {
        int count = keywords.toString().split(" ").length;
        return count % 6 == 0 ? count / 6 : count / 6 + 1;
    }
}

/*
 * Enumerates subject categories with display tags and fills a name-to-tag MAP at class
 * initialization.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import java.util.HashMap;

@SuppressWarnings("ALL")
public enum SubjectType {
    ENTERTAINMENT("娱乐"),
    NEWS("新闻");

    private String tag;

    public static final HashMap<String, String> MAP = new HashMap<>();

    static {
        for (SubjectType s : SubjectType.values()
                ) {
            MAP.put(s.name(), s.tag);
        }
    }

    public String getTag() {

        return tag;
    }

    /**
     * Changes the tag on the shared constant for every user of it, while MAP keeps the tag
     * captured at class initialization.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    SubjectType(String st) {
        this.tag = st;
    }
}

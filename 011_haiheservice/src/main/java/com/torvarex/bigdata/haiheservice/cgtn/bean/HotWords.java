/*
 * Plain holder for a hot word entry: name, count, type, user id and media category. Every field
 * but the name is a primitive, so unset numbers read 0.
 */
package com.torvarex.bigdata.haiheservice.cgtn.bean;

/**
 * A hot word with its count. type 2 marks a whitelisted word of t_hotwords; media_cat 1 is web,
 * 2 social.
 */
public class HotWords {

    private String name;

    private int count;

    private int type;

    private int userId;

    /**
     * The underscore is kept in both the field and its accessors, so bean property mapping sees
     * the name media_cat as written.
     */
    private int media_cat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMedia_cat() {
        return media_cat;
    }

    public void setMedia_cat(int media_cat) {
        this.media_cat = media_cat;
    }
}

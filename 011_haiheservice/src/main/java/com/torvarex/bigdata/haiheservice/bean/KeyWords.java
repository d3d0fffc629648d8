package com.torvarex.bigdata.haiheservice.bean;

/**
 * One keyword of a user-defined topic (t_keyword). A keyword may hold several words separated by
 * a space, which are all required ("a b" means a AND b).
 */
public class KeyWords {

    private Long id;
    private String keyWord;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}

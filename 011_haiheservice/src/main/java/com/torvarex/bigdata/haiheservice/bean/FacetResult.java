package com.torvarex.bigdata.haiheservice.bean;

import java.io.Serializable;

/**
 * One facet bucket: its name, its document count (value) and, when asked for, the number of
 * articles left from the total at this bucket (articleValue).
 */
public class FacetResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Long value;

    private Long articleValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Long getArticleValue() {
        return articleValue;
    }

    public void setArticleValue(Long articleValue) {
        this.articleValue = articleValue;
    }
}

package com.torvarex.bigdata.haiheservice.bean;

/**
 * A facet bucket as the older callers read it: count is the same number as the FacetResult value.
 * subscribe (1/0) is filled for region topics.
 */
public class Facet extends FacetResult {

    private static final long serialVersionUID = 1L;

    private Integer subscribe;

    public Facet() {
    }

    public Facet(String name, Long count) {
        setName(name);
        setCount(count);
    }

    public Long getCount() {
        return getValue();
    }

    public void setCount(Long count) {
        setValue(count);
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }
}

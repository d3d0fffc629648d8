/*
 * Stand-in for the kelude facet field (not on Maven Central): values and counts paired by index.
 */
package com.taobao.kelude.aps.feedback.model;

import java.util.List;

public class ApsFacetField {

    private String name;
    private List<String> values;
    private List<Long> counts;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<String> getValues() { return values; }
    public void setValues(List<String> values) { this.values = values; }
    public List<Long> getCounts() { return counts; }
    public void setCounts(List<Long> counts) { this.counts = counts; }
}

package com.torvarex.bigdata.haiheservice.pojo;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Detail (or export/publish) of one news document by its id; the id must be numeric.
 */
public class HotNewsDetailParams {

    @NotEmpty
    private String docId;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}

/*
 * Holds one document of the /docs reply with every field as a String, the id and publish time
 * included, so nothing is parsed here.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * One document of the Sobey /docs reply.
 */
public class DocsResult {

    /**
     * docId is text here, while HotEvent.docId and AliYCAnalysisResult.Reprint.docId are Long, so
     * moving an id between them needs a parse that fails on non-digits.
     */
    private String docId;
    private String title;
    private String content;
    private String link;
    private String source;
    private String publishTime;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}

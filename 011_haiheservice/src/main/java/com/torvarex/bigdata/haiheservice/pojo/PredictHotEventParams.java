/*
 * Paging for predicted hot events. page and size default to 1 and HotParams.SIZE, and validation
 * rejects either one below 1.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import javax.validation.constraints.Min;

/**
 * Page of the predicted hot events; pages start at 1.
 */
public class PredictHotEventParams {

    @Min(1)
    private int page = 1;
    @Min(1)
    private int size = HotParams.SIZE;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

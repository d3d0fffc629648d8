/*
 * Extends EsResult with paging data: page size, requested page, total hit count and the derived
 * page count. Success constructors store the result and the paging numbers. Failure constructors
 * record a message and an error code instead and keep the paging defaults (size 10, page 1, zero
 * totals).
 */
package com.torvarex.bigdata.haiheservice.es;

public class EsPagedResult<T> extends EsResult<T> {

    /**
     * 每页大小
     */
    private Integer pageSize = 10;
    /**
     * 页码
     */
    private Integer toPage = 1;
    /**
     * 总记录数
     */
    private Integer totalCount = 0;

    /**
     * 总页数
     */
    private Integer totalPages = 0;

    public EsPagedResult() {
        super();
    }

    public EsPagedResult(T t, Integer totalResults, Integer pageNo, Integer pageSize) {

        super.setResult(t);
        this.toPage = pageNo;
        this.pageSize = pageSize;
        this.totalCount = totalResults;
        // totalPages is derived at once from totalCount and pageSize, so both are assigned first;
        // a null pageSize with a non-null totalCount throws NullPointerException on unboxing.
        this.totalPages = this.getTotalPages();
    }

    public EsPagedResult(T t, Integer totalResults, Integer pageNo,
                         Integer pageSize, Boolean success, String msg, Integer code) {

        this(t, totalResults, pageNo, pageSize);
        // The success flag and the message are applied on top of the paged state built by the
        // four-argument constructor.
        setSuccess(success);
        setErrorCode(code);
        addMessage(msg);
    }

    /**
     * Failure result: success false, code 500 and the message recorded, with paging fields left at
     * their defaults.
     */
    public EsPagedResult(String message) {
        super.addFailureMessage(message);
    }

    public EsPagedResult(String message, Integer errorCode) {
        super.addFailureMessage(message);
        super.setErrorCode(errorCode);
    }

    public EsPagedResult(String message, Integer errorCode, Boolean success) {
        super.addFailureMessage(message);
        // setErrorCode runs after setSuccess, so the given code replaces the 500 that
        // setSuccess(false) sets.
        super.setSuccess(success);
        super.setErrorCode(errorCode);
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getToPage() {
        return toPage;
    }

    public void setToPage(Integer toPage) {
        this.toPage = toPage;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getTotalPages() {
        if (totalCount == null) {
            return 0;
        }
        // Recomputed on every call, overwriting any value given to setTotalPages. For example, 25
        // hits at page size 10 gives 25f/10 = 2.5, and ceil rounds that up to 3; 0 hits gives 0.
        this.totalPages = (int) Math.ceil((float) (totalCount) / pageSize);
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }
}

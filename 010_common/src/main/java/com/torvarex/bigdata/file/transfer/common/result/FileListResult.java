/*
 * Result bean for a file listing, holding the FileResult entries along with a count and a total
 * size.
 */
package com.torvarex.bigdata.file.transfer.common.result;

import java.util.List;

public class FileListResult {
    private List<FileResult> files;
    /**
     * Set separately from files, so callers must keep it consistent.
     */
    private int total;
    /**
     * An int sum, so totals above 2147483647 bytes would overflow.
     */
    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<FileResult> getFiles() {
        return files;
    }

    public int getTotal() {
        return total;
    }

    public void setFiles(List<FileResult> files) {
        this.files = files;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * A plain bean pairing a file's name with its size; they stay null and 0 until their setters run.
 */
package com.torvarex.bigdata.file.transfer.common.result;

/**
 * One file of a FileListResult.
 */
public class FileResult {
    private String name;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

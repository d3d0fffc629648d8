/*
 * Pairs a target file name with a generic payload. RollingLogManager uses the name to choose or
 * build a logger, and writes the payload as JSON.
 */
package com.torvarex.bigdata.common.log.core;

public class Log<T> {
    /**
     * 输出的文件名
     */
    private String writeFileName;
    /**
     * 输出的日志体
     */
    private T object;

    public String getWriteFileName() {
        return writeFileName;
    }

    public void setWriteFileName(String writeFileName) {
        this.writeFileName = writeFileName;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

}

/*
 * Bean holding the values of one frame header: request id, size and CRC-8.
 */
package com.torvarex.bigdata.file.transfer.common.command;

/**
 * |request id 8|crc 1|command length 2|
 */
public class Header {
    private long reqId;
    /**
     * An int wide enough for the 2-byte length slot.
     */
    private int size;
    /**
     * Holds the single crc byte from the layout above.
     */
    private int crc8;

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCrc8() {
        return crc8;
    }

    public void setCrc8(int crc8) {
        this.crc8 = crc8;
    }
}

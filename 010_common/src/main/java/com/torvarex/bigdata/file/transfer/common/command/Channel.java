/*
 * Parses the 11-byte frame header shown below, with one per-request processor kept in a map keyed
 * by request id.
 */
package com.torvarex.bigdata.file.transfer.common.command;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * |request id 8|crc 1|command length 2|
 */
public class Channel {

    /**
     * Keyed by the 8-byte request id read from each header.
     */
    private Map<Long, ChannelProcessor> processor = new HashMap<Long, ChannelProcessor>();

    private class ChannelProcessor {

        /**
         * 10 MiB, that is 10 * 1024 * 1024 = 10485760 bytes.
         */
        private int maxLength = 1024 * 1024 * 10;
        private long reqId;

        public ChannelProcessor(int reqId) {
            this.reqId = reqId;
        }

        public byte[] get(byte[] byteValues) {
            if (byteValues.length > 11) {

            }
            // ByteBuffer defaults to big-endian, so bytes 0 to 7 form the request id, byte 8 the
            // crc and bytes 9 to 10 a signed short, where values above 32767 read negative.
            long reqid = ByteBuffer.wrap(byteValues, 0, 8).getLong();
            byte crc = byteValues[8];
            short commandLength = ByteBuffer.wrap(byteValues, 9, 2).getShort();
            return null;
        }

        private void process() {

        }

    }
}

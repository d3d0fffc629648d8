/*
 * String ids used as Jackson type names for command subclasses.
 */
package com.torvarex.bigdata.file.transfer.common.command;

public interface Constant {
    interface Command {
        String GET_FILE = "3";
        String GET_FILE_LIST = "2";
        String GET_CURRENT_TIME = "1";
    }
}

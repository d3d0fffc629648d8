/*
 * Command preset at construction with the GET_FILE id from Constant.Command.
 */
package com.torvarex.bigdata.file.transfer.common.command;

public class GetFileCommand extends Command {

    public GetFileCommand() {
        setCommandId(Constant.Command.GET_FILE);
    }
}

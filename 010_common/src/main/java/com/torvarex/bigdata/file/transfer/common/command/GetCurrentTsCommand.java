/*
 * Command with no parameters, whose constructor stamps the id "1".
 */
package com.torvarex.bigdata.file.transfer.common.command;

public class GetCurrentTsCommand extends Command {

    public GetCurrentTsCommand() {
        setCommandId(Constant.Command.GET_CURRENT_TIME);
    }
}

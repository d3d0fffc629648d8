/*
 * Command for listing files; its constructor sets id "2" so the JSON type name matches.
 */
package com.torvarex.bigdata.file.transfer.common.command;

public class GetFileListCommand extends Command {

    /**
     * Optional; stays null unless set.
     */
    private String pattern;

    public GetFileListCommand() {
        setCommandId(Constant.Command.GET_FILE_LIST);
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}

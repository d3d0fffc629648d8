/*
 * Base type for JSON commands: Jackson reads the "commandId" property and picks the subclass
 * registered for that name.
 */
package com.torvarex.bigdata.file.transfer.common.command;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * For example, {"commandId":"2","pattern":"x"} becomes a GetFileListCommand, while "3" maps to
 * GetFileCommand.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "commandId")
@JsonSubTypes(value = {@JsonSubTypes.Type(name = Constant.Command.GET_CURRENT_TIME, value = GetCurrentTsCommand.class), @JsonSubTypes
        .Type(name = Constant.Command.GET_FILE_LIST, value = GetFileListCommand.class), @JsonSubTypes.Type(name =
        Constant.Command.GET_FILE, value = GetFileCommand.class)})
public class Command {
    private String commandId;

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }
}

/*
 * Round-trips commands through Jackson. Three typed commands are written and then read back as the
 * base Command type, and each must come back as its own subclass with the expected commandId.
 * DeleteFileCommand is read back by naming its class directly.
 */
package com.torvarex.bigdata.file.transfer.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

class CommandJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void eachCommandTypeSurvivesJsonRoundTrip() throws Exception {
        GetFileListCommand list = new GetFileListCommand();
        list.setPattern("*.log");
        // assertInstanceOf checks the subtype and returns the cast object, so the field checks
        // below read the deserialized copy.
        GetFileListCommand listBack = assertInstanceOf(GetFileListCommand.class,
                mapper.readValue(mapper.writeValueAsString(list), Command.class));
        assertEquals("2", listBack.getCommandId());
        assertEquals("*.log", listBack.getPattern());

        // The expected ids are "1" for GetCurrentTsCommand, "2" for GetFileListCommand and "3" for
        // GetFileCommand.
        assertEquals("1", assertInstanceOf(GetCurrentTsCommand.class,
                mapper.readValue(mapper.writeValueAsString(new GetCurrentTsCommand()), Command.class)).getCommandId());
        assertEquals("3", assertInstanceOf(GetFileCommand.class,
                mapper.readValue(mapper.writeValueAsString(new GetFileCommand()), Command.class)).getCommandId());

        // DeleteFileCommand has no registered type name: it reads back as itself.
        DeleteFileCommand delete = new DeleteFileCommand();
        // 1600000000000 is beyond int range, so this checks that the full long value survives.
        delete.setDeadline(1600000000000L);
        String json = mapper.writeValueAsString(delete);
        assertEquals(1600000000000L, mapper.readValue(json, DeleteFileCommand.class).getDeadline());
    }
}

/*
 * Jackson deserializer that reads a User.Status from its numeric JSON form. It takes the token as
 * an int with getValueAsInt and maps it through User.Status.valueOfInt, matching what
 * UserStatusSerializer writes.
 */
package com.torvarex.bigdata.haiheservice.jackson.deserialize;

import com.torvarex.bigdata.haiheservice.bean.User;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class UserStatusDeserializer extends JsonDeserializer<User.Status> {

    @Override public User.Status deserialize(JsonParser p,
            DeserializationContext ctxt) throws IOException, JsonProcessingException {
        return User.Status.valueOfInt(p.getValueAsInt());
    }
}

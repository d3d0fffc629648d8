/*
 * Jackson serializer that writes a User.Status as the JSON number returned by intValue, the same
 * number UserStatusDeserializer maps back through valueOfInt.
 */
package com.torvarex.bigdata.haiheservice.jackson.serialize;

import com.torvarex.bigdata.haiheservice.bean.User;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class UserStatusSerializer extends JsonSerializer<User.Status> {
    @Override public void serialize(User.Status value, JsonGenerator gen,
            SerializerProvider serializers) throws IOException, JsonProcessingException {
        gen.writeNumber(value.intValue());
    }
}

/*
 * Jackson serializer that writes a User.UserType as the JSON number returned by intValue, so
 * clients receive a numeric code rather than a string, in the same way UserStatusSerializer
 * handles status.
 */
package com.torvarex.bigdata.haiheservice.jackson.serialize;

import com.torvarex.bigdata.haiheservice.bean.User;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class UserTypeSerializer extends JsonSerializer<User.UserType> {

    @Override public void serialize(User.UserType value, JsonGenerator gen,
            SerializerProvider serializers) throws IOException, JsonProcessingException {
        gen.writeNumber(value.intValue());
    }
}

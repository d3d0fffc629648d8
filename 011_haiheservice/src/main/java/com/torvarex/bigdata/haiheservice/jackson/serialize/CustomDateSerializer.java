package com.torvarex.bigdata.haiheservice.jackson.serialize;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Writes a Date as "yyyy-MM-dd HH:mm:ss" in GMT+8, the form the request pojos read
 * (@JsonFormat in HotParams and AccountParams).
 */
public class CustomDateSerializer extends JsonSerializer<Date> {

    private static final FastDateFormat FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss",
            TimeZone.getTimeZone("GMT+8"));

    @Override public void serialize(Date value, JsonGenerator gen,
            SerializerProvider serializers) throws IOException, JsonProcessingException {
        gen.writeString(FORMAT.format(value));
    }
}

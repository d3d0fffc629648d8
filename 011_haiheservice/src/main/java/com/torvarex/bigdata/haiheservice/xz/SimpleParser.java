/*
 * Base for parsers that turn a JSON response string into a result of type T. The JSON is first
 * read as a SimpleResult whose payload type M comes from the subclass's generic declaration, and
 * its data is then passed to parseRecords. A parse error or an unsuccessful response both yield
 * null.
 */
package com.torvarex.bigdata.haiheservice.xz;

import com.torvarex.bigdata.haiheservice.bean.SimpleResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class SimpleParser<T,M> extends SimpleResult<M> implements IAliDataParser<T> {

    @Override
    public T parserData(String data) {

        final ObjectMapper mapper = new ObjectMapper();
        // Date fields must look like an English month abbreviation, day, year, then a 12-hour time
        // with an AM/PM marker.
        mapper.setDateFormat(new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH));
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // The direct superclass must name concrete type arguments; index 1 is M. A generic M
            // has no loadable class name, so Class.forName fails and null is returned.
            Type type = getClass().getGenericSuperclass();
            ParameterizedType parameterizedType = ParameterizedType.class.cast(type);
            JavaType javaType = mapper.getTypeFactory().constructParametrizedType(SimpleResult.class, SimpleResult.class, Class.forName(parameterizedType.getActualTypeArguments()[1].getTypeName()));
            SimpleResult<M> searchResult = mapper.readValue(data, javaType);
            if(searchResult ==null || !searchResult.isSuccess())
                return null;
            return parseRecords(searchResult.getData());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected abstract T parseRecords(M searchResult);

}

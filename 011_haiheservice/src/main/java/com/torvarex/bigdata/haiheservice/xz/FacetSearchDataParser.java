/*
 * Turns the text of a facet search reply into a typed list with Jackson, checks the success flag
 * and passes the facet fields to the subclass's parseRecords, which builds the result; read
 * failures end as a logged error and null.
 */
package com.torvarex.bigdata.haiheservice.xz;

import com.torvarex.bigdata.haiheservice.bean.SimpleResult;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.taobao.kelude.aps.feedback.model.ApsFacetField;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads a facet reply {"success":true,"messages":[],"data":[{"name":..,"values":[..],"counts":[..]}]}
 * and hands the facet fields to parseRecords. Null input, invalid JSON or success false give null.
 */
public abstract class FacetSearchDataParser<T> implements IAliDataParser<T> {

    private static Logger logger = LogManager.getLogger(FacetSearchDataParser.class);

    @Override
    public T parserData(String data) {
        if (data == null) {
            return null;
        }
        // A new mapper per call; unknown properties are ignored so fields absent from SimpleResult
        // or ApsFacetField do not fail the read.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            SimpleResult<List<ApsFacetField>> result = mapper.readValue(data,
                    new TypeReference<SimpleResult<List<ApsFacetField>>>() {
                    });
            // Jackson returns null for the JSON text null, hence the null check.
            if (result == null || !result.isSuccess()) {
                return null;
            }
            List<ApsFacetField> fields = result.getData();
            // A missing data list becomes an empty list, so parseRecords never receives null.
            return parseRecords(fields == null ? Collections.emptyList() : fields);
        } catch (IOException e) {
            logger.error("facet parse error", e);
        }
        return null;
    }

    protected abstract T parseRecords(List<ApsFacetField> result);
}

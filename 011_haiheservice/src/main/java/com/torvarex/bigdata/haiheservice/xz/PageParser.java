/*
 * Maps a paged JSON reply with Jackson into PagedResult, finds the data type from the concrete
 * subclass's generic declaration, lets parseRecords turn the data into a list and copies the
 * paging counts onto a Page. Subclasses must extend PageParser directly with concrete type
 * arguments, since the data type is read by reflection from that declaration.
 */
package com.torvarex.bigdata.haiheservice.xz;

import com.torvarex.bigdata.haiheservice.bean.Page;
import com.torvarex.bigdata.haiheservice.bean.SimpleResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads a paged reply {"success":true,"messages":[],"data":M,"pageSize":..,"toPage":..,
 * "totalCount":..,"totalPages":..} into a Page whose records come from parseRecords(data). Dates
 * are read as SimpleParser does. Null input, invalid JSON or success false give null. M is the
 * second type argument the concrete class gives PageParser.
 */
public abstract class PageParser<E, M> implements IAliDataParser<Page<E>> {

    private static Logger logger = LogManager.getLogger(PageParser.class);

    /**
     * Static, so Jackson can create it without an enclosing PageParser instance; it adds the four
     * paging fields to SimpleResult.
     */
    public static class PagedResult<M> extends SimpleResult<M> {

        private Integer pageSize;

        private Integer toPage;

        private Integer totalCount;

        private Integer totalPages;

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public Integer getToPage() {
            return toPage;
        }

        public void setToPage(Integer toPage) {
            this.toPage = toPage;
        }

        public Integer getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(Integer totalCount) {
            this.totalCount = totalCount;
        }

        public Integer getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(Integer totalPages) {
            this.totalPages = totalPages;
        }
    }

    @Override
    public Page<E> parserData(String data) {
        if (data == null) {
            return null;
        }
        final ObjectMapper mapper = new ObjectMapper();
        // Dates use an English month abbreviation, day, year and a 12-hour clock with an AM/PM
        // marker; a fresh SimpleDateFormat is made on each call.
        mapper.setDateFormat(new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa", Locale.ENGLISH));
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // For class X extends PageParser<Foo, List<Bar>>, index 1 is List<Bar>, so javaType
            // becomes PagedResult<List<Bar>> and Jackson builds the nested Bar objects. A subclass
            // without direct type arguments fails the cast with a ClassCastException, which the
            // IOException handler does not catch.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            JavaType dataType = mapper.getTypeFactory().constructType(type.getActualTypeArguments()[1]);
            JavaType javaType = mapper.getTypeFactory().constructParametricType(PagedResult.class, dataType);
            PagedResult<M> result = mapper.readValue(data, javaType);
            if (result == null || !result.isSuccess()) {
                return null;
            }
            // Null data skips parseRecords and yields an empty page; otherwise parseRecords owns
            // the conversion.
            List<E> records = result.getData() == null ? new ArrayList<>() : parseRecords(result.getData());
            Page<E> page = new Page<>(records);
            // Missing counts become 0 through valueOf.
            page.setTotalCount(valueOf(result.getTotalCount()));
            page.setPageSize(valueOf(result.getPageSize()));
            page.setTotalPages(valueOf(result.getTotalPages()));
            return page;
        } catch (IOException e) {
            logger.error("page parse error", e);
        }
        return null;
    }

    private static int valueOf(Integer value) {
        return value == null ? 0 : value;
    }

    protected abstract List<E> parseRecords(M data);
}

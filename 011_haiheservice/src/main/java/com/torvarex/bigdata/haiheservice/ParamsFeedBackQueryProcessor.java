/*
 * Translates a HotParams request into settings on an EsFeedbackQuery. process stores the query and
 * then runs a fixed chain of setters, each returning this. Each setter reads one or a few request
 * fields, maps or validates them and writes the query. Bad input raises IllegalArgumentException
 * with the localized "params_error" message, and a missing AliMappingConfig entry raises
 * ConfigMappingNoDataException. Request names for sort and facet fields are turned into index
 * field names through two static maps filled in static blocks.
 */
package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotParams;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParamsFeedBackQueryProcessor implements IFeedbackQueryProcessor {

    /**
     * Request sort names, in camel or snake case, mapped to index field names; any name not listed
     * is rejected by setSortFields.
     */
    private static Map<String, String> sortFieldsMaping = new HashMap<>();
    /**
     * Several emotion_tendency variants collapse to one index field; pubTime becomes pub_time.
     */
    private static Map<String, String> facetFieldMapping;
    /**
     * Set only by process; every setter writes to it, so none may run before process.
     */
    private EsFeedbackQuery feedbackQuery;
    private HotParams params;
    private static Logger logger = LogManager.getLogger(ParamsFeedBackQueryProcessor.class);

    /**
     * Raised when AliMappingConfig has no entry for a name given in the request.
     */
    public class ConfigMappingNoDataException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public ConfigMappingNoDataException(String message) {
            super(message);
        }
    }

    public ParamsFeedBackQueryProcessor(HotParams params) {
        this.params = params;
    }

    /**
     * Order matters because later setters overwrite earlier ones: setMonitorTopicId and
     * setCrawlerKeyword can replace what setGeoLevel wrote, setSpiderTopicIds can replace the ids
     * from setMediaCat, setContent replaces the description taken from the first summary keyword,
     * and setProductId can replace the value from setProjectId.
     */
    protected void setParams() {
        setGeoLevel()
                .setDt()
                .setMediaCat()
                .setPageIndex()
                .setPageSize()
                .setSortFields()
                .setFacetFields()
                .setEmotionTendency()
                .setSummaryKeyWords()
                .setClusterId()
                .setContent()
                .setProjectId()
                .setSourceIds()
                .setCluster()
                .setSpiderTopicIds()
                .setClusteFlag()
                .setMonitorTopicId()
                .setCrawlerKeyword()
                .setProductId()
                .setDocId()
                .setTbNickName()
                .setFacetLimit()
                .setFacetMincount();
    }

    protected ParamsFeedBackQueryProcessor setDt() {
        Date fromDt = params.getFromDt();
        Date toDt = params.getToDt();
        // Explicit dates win; the day field is used only when both bounds are absent.
        if (fromDt == null && toDt == null) {
            String day = params.getDay();
            if (!StringUtils.isEmpty(day)) {
                Date[] dates = null;
                try {
                    // The day string is parsed as an integer count and passed to
                    // DateUtils.computeDatesBackward, whose result gives the from and to dates; a
                    // non-integer day becomes IllegalArgumentException.
                    dates = DateUtils.computeDatesBackward(Integer.valueOf(day), false);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                }
                fromDt = dates[0];
                toDt = dates[1];
            }
        }
        FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
        // The bounds are written only when DateUtils.isDateAfter accepts the pair; otherwise the
        // whole request fails. Either bound may still be null here, and a null bound is simply not
        // set.
        if (DateUtils.isDateAfter(fromDt, toDt)) {
            if (fromDt != null) {
                feedbackQuery.setPubTimeBegin(fastDateFormat.format(fromDt));
            }
            if (toDt != null) {
                feedbackQuery.setPubTimeEnd(fastDateFormat.format(toDt));
            }
        } else {
            throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setGeoLevel() {
        String level = params.getGeoLevel();
        // CITY puts the geo name in as the only crawler keyword, PROVINCE looks up a monitor topic
        // id by that name, and any other level (or null) sets nothing.
        if ("CITY".equals(level)) {
            List<String> crawlerKeywords = new ArrayList<>();
            crawlerKeywords.add(params.getGeoName());
            feedbackQuery.setCrawlerKeywordList(crawlerKeywords);
        } else if ("PROVINCE".equals(level)) {
            Integer monitorTopicId = AliMappingConfig.getInstance().findMonitorTopicIdByName(params.getGeoName());
            if (monitorTopicId == null) {
                throw new ConfigMappingNoDataException("no monitorTopicId by name=" + params.getGeoName());
            }
            feedbackQuery.setMonitorTopicId(monitorTopicId);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setMediaCat() {
        // The media-category lookup applies only when the request names neither a project nor a
        // product.
        if (StringUtils.isEmpty(params.getProjectId()) && null == params.getProductId()) {
            String mediaCat = params.getMediaCat();
            List<Integer> spiderTopicIds = AliMappingConfig.getInstance().findSpiderTopicIdByName("haihe", mediaCat);
            // A null result means no mapping; an empty list is accepted and set as is.
            if (spiderTopicIds == null) {
                throw new ConfigMappingNoDataException("spiderTopic no data by name=" + mediaCat);
            } else {
                feedbackQuery.setSpiderTopicIds(spiderTopicIds);
            }
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setPageIndex() {
        feedbackQuery.setPageIndex(params.getPage());
        return this;
    }

    protected ParamsFeedBackQueryProcessor setPageSize() {
        // Page size is capped at 500, so a request for 800 gets 500.
        int size = Math.min(500, params.getSize());
        feedbackQuery.setPageSize(size);
        return this;
    }

    protected ParamsFeedBackQueryProcessor setSortFields() {
        List<String> sortFields = params.getSortFields();
        List<String> sortMethod = new ArrayList<>();
        if (sortFields != null && sortFields.size() > 0) {
            for (String field : sortFields) {
                // Each entry is "name [asc|desc]". "pubTime DESC" becomes "pub_time desc" and
                // "createdAt" becomes "created_at". Because the split is on single spaces, two
                // spaces between the parts leave an empty second token, which fails the direction
                // check.
                String[] splitFields = field.split(" ");
                String fieldName = "";
                String sortType = "";
                if (splitFields.length > 0) {
                    fieldName = sortFieldsMaping.get(splitFields[0].trim());
                    if (fieldName == null) {
                        throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                    }
                }
                if (splitFields.length > 1) {
                    sortType = splitFields[1].trim().toLowerCase();
                    if (!"desc".equals(sortType) && !"asc".equals(sortType)) {
                        throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
                    }
                }
                if (sortType.length() > 0) {
                    sortMethod.add(fieldName + " " + sortType);
                } else {
                    sortMethod.add(fieldName);
                }
            }
        } else {
            // No sort fields given: sort by points_count, descending.
            sortMethod.add("points_count desc");
        }
        feedbackQuery.setSortingMethods(sortMethod);
        return this;
    }

    protected ParamsFeedBackQueryProcessor setEmotionTendency() {
        String emotionTendency = params.getEmotionTendency();
        if (!StringUtils.isEmpty(emotionTendency)) {
            // A non-numeric value throws NumberFormatException here, not the params_error
            // exception the other setters use.
            feedbackQuery.setEmotionTendency(Integer.valueOf(emotionTendency));
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setSummaryKeyWords() {
        List<String> summaryKeyWords = params.getSummaryKeywordList();
        if (summaryKeyWords != null && summaryKeyWords.size() > 0) {
            feedbackQuery.setSummaryKeywords(summaryKeyWords);
            // The first summary keyword also becomes the description, unless setContent later
            // overwrites it.
            feedbackQuery.setDescription(summaryKeyWords.toArray()[0].toString());
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setClusterId() {
        if (!StringUtils.isEmpty(params.getClusterId())) {
            try {
                // Cluster id must parse as a long; any parse failure is reported as params_error.
                feedbackQuery.setClusterId(Long.valueOf(params.getClusterId()));
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setContent() {
        // description and subject are the text queries set by NewsController; content, when
        // given, replaces the description query.
        if (!StringUtils.isEmpty(params.getDescription())) {
            feedbackQuery.setDescription(params.getDescription());
        }
        if (!StringUtils.isEmpty(params.getSubject())) {
            feedbackQuery.setSubject(params.getSubject());
        }
        if (!StringUtils.isEmpty(params.getContent())) {
            feedbackQuery.setDescription(params.getContent());
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setCluster() {
        if (!StringUtils.isEmpty(params.getCluster())) {
            feedbackQuery.setCluster(params.getCluster());
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setClusteFlag() {
        Integer clusterFlag = params.getClusterFlag();
        if (clusterFlag != null) {
            feedbackQuery.setClusterFlag(clusterFlag);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setFacetFields() {
        if (!StringUtils.isEmpty(params.getFacetField())) {
            List<String> fields = new ArrayList<>();
            // Only one facet field is accepted per request; an unmapped name is rejected.
            String facetField = facetFieldMapping.get(params.getFacetField());
            if (facetField == null) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
            fields.add(facetField);
            feedbackQuery.setFacetFields(fields);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setSourceIds() {
        List<String> sourceIds = params.getSourceIds();
        if (sourceIds != null) {
            try {
                // Every source id must parse as an integer; one bad entry rejects the whole list.
                feedbackQuery.setSourceIds(sourceIds.stream().map(x -> Integer.valueOf(x)).collect(Collectors.toList()));
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setProjectId() {
        if (!StringUtils.isEmpty(params.getProjectId())) {
            try {
                // The project id is parsed as an integer and stored as the query's product id;
                // setProductId runs later and wins when both are given.
                feedbackQuery.setProductId(Integer.valueOf(params.getProjectId()));
            } catch (Exception e) {
                throw new IllegalArgumentException(MessageSource.getMsg("params_error"));
            }
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setCrawlerKeyword() {
        List<String> crawlerKeywordList = params.getCrawlerKeywordList();
        // A non-null list is applied even when empty, which replaces any keyword from a CITY geo
        // level.
        if (crawlerKeywordList != null) {
            feedbackQuery.setCrawlerKeywordList(crawlerKeywordList);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setSpiderTopicIds() {
        List<Integer> spiderTopicIds = params.getSpiderTopicIds();
        if (spiderTopicIds != null) {
            feedbackQuery.setSpiderTopicIds(spiderTopicIds);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setMonitorTopicId() {
        Integer monitorTopicId = params.getMonitorTopicId();
        if (monitorTopicId != null) {
            feedbackQuery.setMonitorTopicId(monitorTopicId);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setProductId() {
        Integer productId = params.getProductId();
        if (productId != null) {
            feedbackQuery.setProductId(productId);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setDocId() {
        Long docId = params.getId();
        if (docId != null) {
            feedbackQuery.setId(docId);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setTbNickName() {
        List<String> tbNicknames = params.getTbNickNames();
        // An empty nickname list is ignored.
        if (tbNicknames != null && tbNicknames.size() > 0) {
            feedbackQuery.setTbNicknames(tbNicknames);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setFacetLimit() {
        Integer facetLimit = params.getFacetLimit();
        if (facetLimit != null) {
            feedbackQuery.setFacetLimit(facetLimit);
        }
        return this;
    }

    protected ParamsFeedBackQueryProcessor setFacetMincount() {
        Integer facetMincount = params.getFacetMincount();
        if (facetMincount != null) {
            feedbackQuery.setFacetMincount(facetMincount);
        }
        return this;
    }

    @Override
    public void process(EsFeedbackQuery query) {
        // The query must be stored before setParams, since every setter writes through this field.
        this.feedbackQuery = query;
        setParams();
    }

    static {
        sortFieldsMaping.put("pubTime", "pub_time");
        sortFieldsMaping.put("points_count", "points_count");
        sortFieldsMaping.put("emotionScore", "emotion_score");
        sortFieldsMaping.put("emotion_score", "emotion_score");
        sortFieldsMaping.put("createdAt", "created_at");
    }

    static {
        facetFieldMapping = new HashMap<>();
        facetFieldMapping.put("monitor_topic_id", "monitor_topic_id");
        facetFieldMapping.put("crawler_keywords", "crawler_keywords");
        facetFieldMapping.put("emotion_tendency", "emotion_tendency");
        facetFieldMapping.put("emotion_tendency_site", "emotion_tendency");
        facetFieldMapping.put("emotion_tendency_topic", "emotion_tendency");
        facetFieldMapping.put("emotion_tendency_predict", "emotion_tendency");
        facetFieldMapping.put("parent_source", "parent_source");
        facetFieldMapping.put("tb_nickname", "tb_nickname");
        facetFieldMapping.put("summary_keywords", "summary_keywords");
        facetFieldMapping.put("pubTime", "pub_time");
        facetFieldMapping.put("source_id", "source_id");
    }

}

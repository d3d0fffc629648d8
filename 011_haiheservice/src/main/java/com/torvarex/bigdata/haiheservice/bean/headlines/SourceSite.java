/*
 * Enumerates source sites, each with a numeric id, a display tag and alias field names, and builds
 * a name-to-tag lookup MAP when the enum class initializes.
 */
package com.torvarex.bigdata.haiheservice.bean.headlines;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;

/**
 * With OBJECT shape, Jackson writes each constant as an object built from its getters (name, tag
 * and id) rather than as a bare name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SourceSite {

    WEIBO(34, "微博", new String[]{"Weibo", "WeiboV"}),
    TIEBA(30, "贴吧", "TieBa"),
    NEWS(3, "新闻", "News"),
    GOV(37, "政府", "Government"),
    BBS(26, "论坛", "LunTan"),
    VIDEO(38, "视频网站", "Video"),
    WEIXIN(35, "微信", "WeiXin"),
    OTHER(3, "其他", "Other");

    private String[] aliFields;


    @JsonIgnore
    public String[] getAliFields() {
        return aliFields;
    }

    SourceSite(Integer id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    SourceSite(Integer id, String tag, String... aliField) {
        this.id = id;
        this.tag = tag;
        this.aliFields = aliField;
    }

    private String tag;
    private Integer id;

    /**
     * Filled once in the static block below; keys are constant names such as WEIBO.
     */
    public static final HashMap<String, String> MAP = new HashMap<>();

    static {
        for (SourceSite s : SourceSite.values()
                ) {
            MAP.put(s.name(), s.tag);
        }
    }

    public String getName() {
        return name();
    }

    public String getTag() {
        return tag;
    }


    public Integer getId() {
        return id;
    }
}

/*
 * Holds three pairs of values, one pair per section: a visibility flag string and a string of
 * source ids. Both are kept as raw strings, with no parsing, splitting or validation here, so code
 * reading these fields must compare the flag and split the id list itself.
 */
package com.torvarex.bigdata.haiheservice.bean;

/**
 * Per-user site configuration (t_site_config): visibility ("ON") and comma-separated source ids of the
 * website, weibo and weixin sections.
 */
public class SiteConfig {

    private String wangzhanVisible;
    private String weiboVisible;
    private String weixinVisible;
    /**
     * The id fields run website, weixin, then weibo, unlike the flags above; any of the six
     * strings reads null until set.
     */
    private String wangzhanSourcesIds;
    private String weixinSourcesIds;
    private String weiboSourcesIds;

    public String getWangzhanVisible() {
        return wangzhanVisible;
    }

    public void setWangzhanVisible(String wangzhanVisible) {
        this.wangzhanVisible = wangzhanVisible;
    }

    public String getWeiboVisible() {
        return weiboVisible;
    }

    public void setWeiboVisible(String weiboVisible) {
        this.weiboVisible = weiboVisible;
    }

    public String getWeixinVisible() {
        return weixinVisible;
    }

    public void setWeixinVisible(String weixinVisible) {
        this.weixinVisible = weixinVisible;
    }

    public String getWangzhanSourcesIds() {
        return wangzhanSourcesIds;
    }

    public void setWangzhanSourcesIds(String wangzhanSourcesIds) {
        this.wangzhanSourcesIds = wangzhanSourcesIds;
    }

    public String getWeixinSourcesIds() {
        return weixinSourcesIds;
    }

    public void setWeixinSourcesIds(String weixinSourcesIds) {
        this.weixinSourcesIds = weixinSourcesIds;
    }

    public String getWeiboSourcesIds() {
        return weiboSourcesIds;
    }

    public void setWeiboSourcesIds(String weiboSourcesIds) {
        this.weiboSourcesIds = weiboSourcesIds;
    }
}

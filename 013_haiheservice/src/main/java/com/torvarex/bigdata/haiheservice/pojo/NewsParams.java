/*
 * Parameter object for keyword-based news opinion queries, extending HotParams with nickname and
 * keyword lists and the name of the field that keywords are searched in. Jackson ignores the
 * inherited topic and crawlerKey properties when binding or writing this object.
 */
package com.torvarex.bigdata.haiheservice.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** 新闻舆情 关键字 参数对象 */
@JsonIgnoreProperties({"topic", "crawlerKey"})
public class NewsParams extends HotParams {

    /** 主贴号 */
    List<String> tbNickname;

    /** 关键字 */
    List<String> keyWord;

    /** 查询 字段 */
    String userKeyWord="content";

    public List<String> getTbNickname() {
        return tbNickname;
    }

    public void setTbNickname(List<String> tbNickname) {
        this.tbNickname = tbNickname;
    }

    public List<String> getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(List<String> keyWord) {
        this.keyWord = keyWord;
    }

    // Returns "content" unless a caller has set another field name.
    public String getUserKeyWord() {
        return userKeyWord;
    }

    public void setUserKeyWord(String userKeyWord) {
        this.userKeyWord = userKeyWord;
    }
}

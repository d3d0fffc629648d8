package com.torvarex.bigdata.haiheservice.bean;

/**
 * A hot word (t_hotwords row or remote hot-word result); the same members as the cgtn one.
 */
public class HotWords extends com.torvarex.bigdata.haiheservice.cgtn.bean.HotWords {
}

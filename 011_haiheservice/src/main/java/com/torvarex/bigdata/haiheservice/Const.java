/*
 * Groups the service's shared string constants into nested interfaces, each covering one area:
 * media categories and sources, date and time types, geographic levels, response message codes,
 * user privilege codes and emotion polarity. Fields declared in an interface are implicitly
 * public, static and final, so the explicit modifiers change nothing. Other classes compare
 * against these values as plain strings, so changing a value changes what callers match.
 */
package com.torvarex.bigdata.haiheservice;

public interface  Const {
    /**
     * Holds two string constants named SECRET and PLAINTEXT_ADDITION.
     */
    public interface SECRET{
        public static final String SECRET="<SECRET>";
        public static final String PLAINTEXT_ADDITION="<PLAINTEXT_ADDITION>";
    }

    /**
     * HotWords2Processor compares its media category argument with the literals "WEB" and "SOCIAL"
     * instead of using these constants. Any other value, including "ALL", falls through to its
     * third branch, so the two must stay in step.
     */
    public interface MEDIA{
        public static final String MEDIACAT_WEB="WEB";
        public static final String MEDIACAT_SOCIAL="SOCIAL";
        public static final String MEDIACAT_ALL="ALL";
    }

    /**
     * Source codes are numeric strings rather than ints, so callers compare them with equals.
     */
    public interface MEDIA_SOURCE{
        public static final String WEB="1";
        public static final String WEIBO="2";
        public static final String WEIXIN="3";
    }
    /**
     * 0表示1日，1表示1周，2表示1月
     */
    public interface DATE_TYPE{
        public static final String MONTH="2";
        public static final String WEEK="1";
        public static final String DAY="0";
    }

    public interface DAY{
        public static final String DAY_1="1";
        public static final String DAY_3="3";
        public static final String DAY_7="7";
    }

    public interface GEO{

        public static  final String GEO_COUNTRY_LEVEL = "COUNTRY";
        public static  final String GEO_PROVINCE_LEVEL = "PROVINCE";
        public static  final String GEO_CITY_LEVEL = "CITY";
    }


    /**
     * Each code's value equals its constant name, except twice_pwd_not_match, whose value is
     * "pwds_not_same". A caller that sends the value therefore sees a different string for that
     * code.
     */
    public interface MSG_CODE{
        public static final String params_error="params_error";
        public static final String user_or_pwd_error="user_or_pwd_error";
        public static final String get_data_failed="get_data_failed";
        public static final String server_error="server_error";
        public static final String login_time_out="login_time_out";
        public static final String topic_not_exist="topic_not_exist";
        public static final String topic_can_not_sub="topic_can_not_sub";
        public static final String topic_can_not_edit="topic_can_not_edit";
        public static final String user_has_sub="user_has_sub";
        public static final String topic_not_sub="topic_not_sub";
        public static final String get_weibo_analysis_failed="get_weibo_analysis_failed";
        public static final String weibo_forwards_over_limit="weibo_forwards_over_limit";
        public static final String weibo_forwards_too_low="weibo_forwards_too_low";
        public static final String analysis_task_exist="analysis_task_exist";
        public static final String analysis_task_add_success="analysis_task_add_success";
        public static final String analysis_result_not_exist="analysis_result_not_exist";
        public static final String analysis_failed="analysis_failed";
        public static final String analysis_success="analysis_success";
        public static final String analysis_task_is_running="analysis_task_is_running";
        public static final String record_not_exist="record_not_exist";
        public static final String error_url="error_url";
        public static final String account_permission_denied="account_permission_denied";
        public static final String account_has_active_child="account_has_active_child";
        public static final String account_disabled="account_disabled";
        public static final String account_expire="account_expire";
        public static final String privilege_over_parent="privilege_over_parent";
        public static final String expTime_over_parent="expTime_over_parent";
        public static final String site_not_sub="site_not_sub";
        public static final String topic_only_edit_by_owner="topic_only_edit_by_owner";
        public static final String topic_only_edit_by_noteffect="topic_only_edit_by_noteffect";
        public static final String not_support_request_method="not_support_request_method";
        public static final String authcode_error="authcode_error";
        public static final String account_not_exist="account_not_exist";
        public static final String account_exist="account_exist";
        public static final String account_phone_empty="account_phone_empty";
        public static final String account_phonecode_error="account_phonecode_error";
        public static final String forgetpwd_data_timeout="forgetpwd_data_timeout";
        public static final String twice_pwd_not_match="pwds_not_same";
        public static final String before_step_not_validate="before_step_not_validate";
        public static final String account_pwd_error="account_pwd_error";

        /**
         * The _zh variants carry distinct code strings, so a consumer can treat them separately
         * from the plain codes of the same name.
         */
        public static final String weibo_forwards_over_limit_zh = "weibo_forwards_over_limit_zh";//微博转发数超过上限
        public static final String weibo_forwards_too_low_zh = "weibo_forwards_too_low_zh";//微博转发数过少
        public static final String error_url_zh = "error_url_zh";//链接解析失败，请检查链接正确性

        public static final String session_id_error = "session_id_error";//session_id错误
        public static final String user_not_exit="user_not_exit"; //用户不存在

    }


    /**
     * Codes are hierarchical: a three-digit code is a top-level module, and a six-digit code is a
     * child whose first three digits repeat its parent. For example, 003001 (headline prediction)
     * sits under 003 (news analysis), so a prefix test can relate a child to its parent.
     */
    public interface USER_PRIVILEGE{
        public static final String HOT_NEWS = "001";//热点新闻
        public static final String REGIONAL_HOT = "001001";//地域热点
        public static final String GLOBAL_HOT = "001002";//全球热点
        public static final String TOPIC_HOT = "001003";//专题热点
        public static final String CAT_HOT = "001004";//分类
        public static final String DIRECT_HOT = "001005";//直播热点
        public static final String NEWS_SEARCH = "002";//新闻检索
        public static final String NEWS_ANALYSIS = "003";//新闻分析
        public static final String HEADLINE_PREDICTION = "003001";//头条预测
        public static final String EVENT_ANALYSIS = "003002";//事件分析
        public static final String WEIBO_ANALYSIS = "003003";//微博分析
        public static final String TOPIC_COLLECT = "003004";//热点收藏
        public static final String TOPIC_TOMMORROW = "003005";//明日话题
        public static final String NEWS_MONITOR = "004";//新闻监测
        public static final String MEDIA_ANALYSIS = "005";//媒体分析
        public static final String CONTENT_ANALYSIS = "005001";//内容生产分析
        public static final String HAIHE_INDEX = "005002";//海合指数
        public static final String WEB_MASTER = "006";//后台管理
        public static final String PARENT_ACCOUNT_MASTER = "006001";//账号管理
        public static final String CHILD_ACCOUNT_MASTER = "006002";//子账号管理
        public static final String BILL_MASTER = "006003";//账单管理
    }

    /**
     * The three time types share the values "0", "1" and "2" with DATE_TYPE, but are declared
     * separately.
     */
    public interface TIMETYPE{
        public static final String TIMETYPE_0="0";
        public static final String TIMETYPE_1="1";
        public static final String TIMETYPE_2="2";
    }

    /**
     * FacetResult2Processor matches "-1" and "1" as literals and treats every other value as
     * neutral, so it agrees with these constants only while they keep these values.
     */
    public interface EMOTION_TYPE {
        public static final String EMOTION_N="-1";//负面
        public static final String EMOTION_P="1";//正面
        public static final String EMOTION_O="0"; //中性
    }
}

/*
 * Catalogue of the limits for incoming SDK log keys. Each constant is a Field instance created
 * once, when its interface is initialised, and carries the key name to check plus a maximum
 * length, an inclusive numeric range or an allowed value set. LogBodyField covers top-level keys.
 * The other nested interfaces cover keys named with a data. prefix, which matches the dot-joined
 * keys that JsonFlattener produces in CommonLogParser. Network and Platform hold the plain strings
 * that the network and platform enum fields accept.
 */
package com.torvarex.bigdata.sdklog.common.processor.constant;

import com.torvarex.bigdata.sdklog.common.processor.bean.DoubleField;
import com.torvarex.bigdata.sdklog.common.processor.bean.LongField;
import com.torvarex.bigdata.sdklog.common.processor.bean.StringEnumField;
import com.torvarex.bigdata.sdklog.common.processor.bean.StringField;

/**
 * Serves only as a namespace: every member is an implicitly public static final constant or a
 * nested interface.
 */
public interface Constant {

    /**
     * Labels for the network key; unknow is defined here but is not passed to
     * LogBodyField.network, so it is not among that field's allowed values.
     */
    interface Network {
        String G1 = "1G";
        String G2 = "2G";
        String G3 = "3G";
        String G4 = "4G";
        String G5 = "5G";
        String wifi = "wifi";
        String wired = "wired";
        String unknow = "";
    }

    /**
     * Allowed platform names. Matching goes through HashSet.contains, so it is exact and
     * case-sensitive: a value of Android would be rejected.
     */
    interface Platform {
        String js = "js";
        String android = "android";
        String ios = "ios";
    }

    /**
     * Limits for top-level log keys. Each field object is a single shared instance, which works
     * only because the Field classes offer getters and no setters.
     */
    interface LogBodyField {
        /**
         * Accepts up to 64 chars and only these five names; a null eventName fails, because
         * isOverEnum treats null as outside the set.
         */
        StringEnumField  eventName = StringEnumField.newField(64, "eventName",
                                                                "AppEvent", "ButtonClickEvent","PageEvent", "SpecialPageEvent","AudioPageEvent");
        /**
         * Accepts only the start, beat and close event types, at up to 24 chars.
         */
        StringEnumField  eventType = StringEnumField.newField(24, "eventType",
                                                                "onEventStart", "onEventBeat","onEventClose");
        /**
         * Inclusive lower bound of zero: a dateTime of 0 passes and -1 fails.
         */
        LongField dateTime = LongField.newField("dateTime", 0, Long.MAX_VALUE);
        /**
         * Inclusive degrees: 180.0 and -180.0 pass, 180.5 fails.
         */
        DoubleField longitude = DoubleField.newField("longitude", -180, 180);
        DoubleField latitude = DoubleField.newField("latitude", -90, 90);
        /**
         * Accepts only the seven Network labels passed here, at up to 20 chars.
         */
        StringEnumField network = StringEnumField.newField(20, "network",Network.G1 ,Network.G2 ,Network.G3, Network.G4, Network.G5 , Network.wifi, Network.wired);
        /**
         * Plain StringField keys carry only a length limit, and a missing value never fails it
         * because isOverLength returns false for null.
         */
        StringField tenantId = StringField.newField(32,"tenantId");
        StringField appKey = StringField.newField(32,"appKey");
        StringField deviceId = StringField.newField(64,"deviceId");
        StringField sessionId = StringField.newField(64,"sessionId");
        /**
         * The 8-char limit covers the longest allowed name, android, which has 7.
         */
        StringEnumField platform = StringEnumField.newField(8,  "platform", Platform.js, Platform.android,Platform.ios );
        StringField sdkVersion = StringField.newField(32,"sdkVersion");
        StringField userId = StringField.newField(32,"userId");
        StringField salt = StringField.newField(64,"salt");
        StringField osVersion = StringField.newField(64,"osVersion");
        StringField appVersion = StringField.newField(64,"appVersion");
        StringField appName = StringField.newField(32,"appName");
        StringField product = StringField.newField(64,"product");
        StringField device = StringField.newField(64,"device");
        StringField phoneType = StringField.newField(32,"device");
        StringField imei = StringField.newField(32,"imei");
        StringField imsi = StringField.newField(32,"imsi");
        StringField eventId = StringField.newField(64,"eventId");
        /**
         * Web-related keys allow the largest lengths here: 256 for domain, and 2048 for url, refer
         * and ua.
         */
        StringField domain = StringField.newField(256,"domain");
        StringField url = StringField.newField(2048,"url");
        StringField refer = StringField.newField(2048,"refer");
        StringField ua = StringField.newField(2048,"ua");
        /**
         * A single-char flag: only 0 or 1 passes, so the length limit of 1 and the value set
         * agree.
         */
        StringEnumField isApp = StringEnumField.newField(1,"isApp", "0","1");
    }



    /**
     * Limits for data.* keys describing device and app at initialisation; screen sizes and density
     * use zero-based long ranges, so negative values fail.
     */
    interface AppInitField{
            /**
             * display: app版本
             */
            StringField display = StringField.newField(64, "data.display");

            /**
             * wifiMAC: MAC地址
             */
            StringField wifiMAC = StringField.newField(64, "data.wifiMAC");

            /**
             * serial: 序列号
             */
            StringField serial = StringField.newField(64, "data.serial");

            /**
             * screenWidth : 屏幕宽度
             */
            LongField screenWidth = LongField.newField("data.screenWidth", 0, Long.MAX_VALUE);

            /**
             * screenHeight : 屏幕高度
             */
            LongField screenHeight = LongField.newField("data.screenHeight", 0, Long.MAX_VALUE);

            /**
             * density : 隐藏存储大小
             */
            LongField density = LongField.newField("data.density", 0, Long.MAX_VALUE);


            /**
             * maxCpuFreq : cpu最大频率
             */
            StringField maxCpuFreq = StringField.newField(32, "data.maxCpuFreq");


            /**
             * tablet : 是否为平板电脑
             */
            StringEnumField tablet = StringEnumField.newField(1, "data.tablet","0","1");


            /**
             * language : 系统语言
             */
            StringField language = StringField.newField(32, "data.language");


            /**
             * mccmnc : 移动国家码和移动网络号
             */
            StringField mccmnc = StringField.newField(32, "data.mccmnc");


            /**
             * Unlike the two-value flags tablet and isApp, this flag also accepts 2.
             */
            StringEnumField newInstall = StringEnumField.newField(1, "data.newInstall","0","1", "2");
    }

    /**
     * Limits for data.* keys of a page with article and catalog information.
     */
    interface PageStartField {
            /**
             * articleId : 文章id
             */
            StringField articleId = StringField.newField(64, "data.articleId");

            /**
             * articleTitle : 文章标题
             */
            StringField articleTitle = StringField.newField(256, "data.articleTitle");

            /**
             * articleUrl : 	文章链接
             */
            StringField articleUrl = StringField.newField(512, "data.articleUrl");


            /**
             * catalogId : 栏目id
             */
            StringField catalogId = StringField.newField(64, "data.catalogId");


            /**
             * catalogName : 栏目名称
             */
            StringField catalogName = StringField.newField(64, "data.catalogName");

    }

    /**
     * Reuses the article key names and limits of PageStartField but adds special-topic keys. These
     * are separate objects with equal settings, not shared instances.
     */
    interface SpecialPageStartField {

        /**
         * articleId : 文章id
         */
        StringField articleId = StringField.newField(64, "data.articleId");

        /**
         * articleTitle : 文章标题
         */
        StringField articleTitle = StringField.newField(256, "data.articleTitle");

        /**
         * articleUrl : 文章链接
         */
        StringField articleUrl = StringField.newField(512, "data.articleUrl");


        /**
         * specialId : 专题id
         */
        StringField specialId = StringField.newField(64, "data.specialId");


        /**
         * specialName : 专题名称
         */
        StringField specialName = StringField.newField(64, "data.specialName");

    }

    /**
     * Same article limits again, plus keys for a live page; changing one interface's article
     * limits does not change the others.
     */
    interface LivePageStartField {


        /**
         * articleId : 文章id
         */
        StringField articleId = StringField.newField(64, "data.articleId");

        /**
         * articleTitle : 文章标题
         */
        StringField articleTitle = StringField.newField(256, "data.articleTitle");

        /**
         * articleUrl : 文章链接
         */
        StringField articleUrl = StringField.newField(512, "data.articleUrl");


        /**
         * liveId : 直播id
         */
        StringField liveId = StringField.newField(64, "data.liveId");


        /**
         * liveName : 直播名称
         */
        StringField liveName = StringField.newField(64, "data.liveName");

    }

    /**
     * Button type must be one of four values; a short value outside the set still fails
     * isOverEnum.
     */
    interface  ButtonClickField{

        /**
         * type : 点击按钮类型
         */
        StringEnumField type = StringEnumField.newField(64, "data.type", "follow", "register", "path", "share");

    }

    /**
     * Free-text click path, limited only to 64 chars.
     */
    interface ButtonLocationClickField{

        /**
         * path : 点击按钮位置
         */
        StringField path = StringField.newField(64, "data.path");
    }


}

/*
 * Scrapes single Weibo post pages. The static block loads request headers from
 * weiboheaders.properties once, when the class initializes, and keeps weibo.page.host aside for
 * rewriting URLs. Both fetch methods send those headers to the rewritten URL, find the script that
 * carries the "pl.content.weiboDetail.index" markup, unescape it and query it with Jsoup
 * selectors. getWeiboForwards reads only the forward count, while getWeiboDoc fills an
 * AnalysisRecord. Both retry up to five times, but only when an exception escapes an attempt.
 */
package com.torvarex.bigdata.haiheservice.util;

import com.torvarex.bigdata.haiheservice.ConfigureUtils;
import com.torvarex.bigdata.haiheservice.bean.AnalysisRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Component;

@Component
public class WeiboUtils {

    private static final Log logger = LogFactory.getLog(WeiboUtils.class);

    /**
     * Shared by every request from both methods; each property left in the file becomes one
     * header, so anything added here is sent on all later fetches.
     */
    public static final List<Header> reqheaders = new ArrayList<Header>();
    /**
     * Setting weibo.page.host of weiboheaders.properties (not sent as a header): when set, post pages
     * are fetched from this base (e.g. http://127.0.0.1:18084, a stand-in) instead of weibo.com.
     */
    private static final String pageHost;
    static {
        Properties properties = new Properties();
        // A read failure aborts class initialization, so no method here can run without the file.
        try (InputStream in = ConfigureUtils.class.getResourceAsStream("/config/weiboheaders.properties")) {
            logger.info("loading weiboheaders.properties");
            properties.load(in);
        } catch (IOException e) {
            throw new RuntimeException("load weiboheaders.properties failed");
        }
        logger.info("loaded weiboheaders.properties");
        // Removed before the loop below so the host setting is not sent as a header.
        pageHost = (String) properties.remove("weibo.page.host");

        Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
        entrySet.forEach(x -> {
            reqheaders.add(new BasicHeader(x.getKey().toString(), x.getValue().toString()));
        });
    }


    //微博转发抓取
    public static Integer getWeiboForwards(String url) throws Exception {
        // Returns null when no script carries the marker, when the count is missing or not a
        // number, or after five failed attempts. A page that parses but lacks the marker ends the
        // loop at the break, without retrying.
        Integer forwards = null;
        int retryTimes = 0;
        while (retryTimes < 5) {
            try {
                String topicHtml = HttpUtils.executeGetWithHeader(pageUrl(url), reqheaders.toArray(new Header[reqheaders.size()]));
                Document doc = Jsoup.parse(topicHtml);
                Elements eles = doc.getElementsByTag("script");
                for (Element item : eles) {
                    String htmlTxt = item.html();
                    if (!htmlTxt.contains("pl.content.weiboDetail.index")) {
                        continue;
                    }
                    // Cuts from the first "<div" to the end of the last "div>", then drops escaped
                    // \t, \n and \r sequences and the remaining backslashes so the
                    // JavaScript-string HTML parses as markup. Without "<div" the substring
                    // throws, which counts as a failed attempt.
                    htmlTxt = htmlTxt.substring(htmlTxt.indexOf("<div"), htmlTxt.lastIndexOf("div>") + 4).replace("\\t", "").replace("\\n", "").replace("\\r", "").replace("\\", "");
                    Document topicDoc = Jsoup.parse(htmlTxt);
                    Elements feedEles = topicDoc.select("[node-type=feed_list_options]").select("li");
                    try {
                        Elements forwardsEles = feedEles.select("[node-type=forward_btn_text]");
                        // The second em under the forward button holds the number; a missing or
                        // non-numeric one returns null at once instead of retrying.
                        forwards = Integer.parseInt(forwardsEles.select("em").get(1).text());
                        return forwards;
                    } catch (Exception ex) {
                        return forwards;
                    }

                }
                break;
            } catch (Exception e) {
                logger.error(e + " - get weibo forwards error. url:" + url + ", RetryTimes:" + retryTimes);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                }
                retryTimes++;
            }
        }
        return forwards;
    }

    //微博内容抓取
    public static final AnalysisRecord getWeiboDoc(String url) {
        AnalysisRecord weiboDoc = null;
        int retryTimes = 0;
        while (retryTimes < 5) {
            try {
                String topicHtml = HttpUtils.executeGetWithHeader(pageUrl(url), reqheaders.toArray(new Header[reqheaders.size()]));
                if ("unknown".equals(topicHtml)) {
                    break;
                }
                Document doc = Jsoup.parse(topicHtml);
                Elements eles = doc.getElementsByTag("script");
                for (Element item : eles) {
                    String htmlTxt = item.html();
                    if (!htmlTxt.contains("pl.content.weiboDetail.index")) {
                        continue;
                    }
                    weiboDoc = new AnalysisRecord();
                    weiboDoc.setUrl(url);
                    String uid = url.replaceFirst("^https?://", "").split("\\/")[1];
                    weiboDoc.setUid(uid);
                    htmlTxt = htmlTxt.substring(htmlTxt.indexOf("<div"), htmlTxt.lastIndexOf("div>") + 4).replace("\\t", "").replace("\\n", "").replace("\\r", "").replace("\\", "");
                    Document topicDoc = Jsoup.parse(htmlTxt);
                    Elements wbInfoEles = topicDoc.select("[class=WB_info]").select("a");
                    weiboDoc.setScreenName(wbInfoEles.get(0).text());
                    // The selector matches the whole class attribute value, so an element with
                    // other or extra classes is not found. The first anchor holds the time and the
                    // second the client name.
                    Elements fromEles = topicDoc.select("[class=WB_from S_txt2]").select("a");
                    if (!fromEles.isEmpty()) {
                        Date createTime = parseDate(fromEles.get(0).html());
                        weiboDoc.setCreateAt(createTime);
                        if (fromEles.size() > 1) {
                            // Replaces code points U+1F000–U+1F7FF and U+2600–U+27FF with "***",
                            // the same rule used for the content.
                            String source = fromEles.get(1).text().replaceAll("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", "***");
                            weiboDoc.setSource("来自 " + source);
                        }
                    }
                    Elements contentEles = topicDoc.select("[node-type=feed_list_content]");
                    String content = contentEles.text();
                    // Text longer than 512 characters is cut to 500 plus "...", so 513 characters
                    // become 503; the replacement below runs afterwards and can lengthen it again.
                    if (content.length() > 512) {
                        content = content.substring(0, 500) + "...";
                    }
                    content = content.replaceAll("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", "***");
                    weiboDoc.setContent(content);
                    // Images come from the picture list joined with ";", else from the first video
                    // preview thumbnail, else from the first media preview. attr on Elements
                    // returns the first matching element's value.
                    Elements picElements = topicDoc.select("[action-type=fl_pics]");
                    if (!picElements.isEmpty()) {
                        List<String> imgList = new ArrayList<String>();
                        Elements imgElements = picElements.select("img");
                        for (int i = 0; i < imgElements.size(); i++) {
                            imgList.add(imgElements.get(i).attr("src"));
                        }
                        weiboDoc.setProfileImageURL(org.apache.commons.lang3.StringUtils.join(imgList, ";"));
                    } else {
                        //图片视频形式
                        Elements thumPicElements = topicDoc.select("[node-type=fl_h5_video_pre]").select("img");
                        if (!thumPicElements.isEmpty()) {
                            String imgUrl = thumPicElements.attr("src");
                            weiboDoc.setProfileImageURL(imgUrl);
                        } else {
                            thumPicElements = topicDoc.select("[node-type=feed_list_media_prev]").select("img");
                            if (!thumPicElements.isEmpty()) {
                                String imgUrl = thumPicElements.attr("src");
                                weiboDoc.setProfileImageURL(imgUrl);
                            }
                        }
                    }

                    Elements feedEles = topicDoc.select("[node-type=feed_list_options]").select("li");
                    long forwards = 0;
                    try {
                        Elements forwardsEles = feedEles.select("[node-type=forward_btn_text]");
                        forwards = Long.parseLong(forwardsEles.select("em").get(1).text());
                    } catch (Exception ex) {
                    }
                    long comments = 0;
                    try {
                        Elements commentsEle = feedEles.select("[node-type=comment_btn_text]");
                        comments = Long.parseLong(commentsEle.select("em").get(1).text());
                    } catch (Exception ex) {
                    }

                    long thumbs = 0;
                    try {
                        Elements thumbsEle = feedEles.select("[node-type=like_status]");
                        // Uses the last like_status element and reads its second em as the count.
                        Elements likesList = thumbsEle.get(thumbsEle.size() - 1).getElementsByTag("em");
                        thumbs = Long.parseLong(likesList.select("em").get(1).text());
                    } catch (Exception ex) {
                    }

                    weiboDoc.setForwards(forwards);
                    weiboDoc.setComments(comments);
                    weiboDoc.setThumbs(thumbs);
                    return weiboDoc;
                }
                break;
            } catch (Exception e) {
                // Resetting here keeps a record half-filled by a failed attempt from being
                // returned after the last retry.
                logger.error(e + "- get weibo doc error. retryTimes:" + retryTimes);
                weiboDoc = null;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                }
                retryTimes++;
            }
        }
        return weiboDoc;
    }

    private static String pageUrl(String url) {
        return pageHost == null ? url : url.replaceFirst("^https?://(www\\.)*weibo\\.com", pageHost);
    }

    /**
     * Accepts "N分钟前" (N minutes ago), "今天 HH:mm" (today), "M月D日 HH:mm" in the current year, or
     * "yyyy-M-d HH:mm". It pads month and day to two digits and parses at minute precision, so
     * "3月5日 09:20" becomes "<year>-03-05 09:20". Any other shape throws, which getWeiboDoc treats
     * as a failed attempt.
     */
    private static Date parseDate(String text) {
        String dateText = null;
        if (text.contains("分钟前")) {
            int minutes = Integer.parseInt(text.replace("分钟前", ""));
            DateTime dateTime = DateTime.now().minusMinutes(minutes);
            dateText = dateTime.toString("yyyy-MM-dd HH:mm");
        } else if (text.contains("今天")) {
            String todayText = DateTime.now().toString("yyyy-MM-dd");
            String timeText = text.split(" ")[1];
            dateText = todayText + " " + timeText;
        } else if (text.contains("月")) {
            int month = Integer.parseInt(text.substring(0, text.indexOf("月")));
            int day = Integer.parseInt(text.substring(text.indexOf("月") + 1, text.indexOf("日")));
            String timeText = text.split(" ")[1];
            int year = Calendar.getInstance().get(Calendar.YEAR);
            dateText = year + "-" + (month >= 10 ? month : ("0" + month)) + "-" + (day >= 10 ? day : ("0" + day)) + " " + timeText;
        } else {
            int year = Integer.parseInt(text.split("-")[0]);
            int month = Integer.parseInt(text.split("-")[1]);
            int day = Integer.parseInt(text.split("-")[2].split(" ")[0]);
            String timeText = text.split(" ")[1];
            dateText = year + "-" + (month >= 10 ? month : ("0" + month)) + "-" + (day >= 10 ? day : ("0" + day)) + " " + timeText;
        }
        DateTime dateTime = DateTime.parse(dateText, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"));
        return new Date(dateTime.getMillis());
    }
}

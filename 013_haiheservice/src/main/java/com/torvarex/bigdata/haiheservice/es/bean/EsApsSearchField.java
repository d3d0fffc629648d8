/*
 * Holds one search record's fields as a plain mutable bean that can be serialized, with a getter
 * and setter pair for each field. Identity is deliberately narrow: equals and hashCode look only
 * at clusterId, so records from the same cluster collapse into one entry in hash-based
 * collections. No accessor validates, converts or derives anything, so related fields such as the
 * Long times and their Date partners stay independent unless callers set both. A standalone main
 * prints the same markup text twice, first escaped, then raw.
 */
package com.torvarex.bigdata.haiheservice.es.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Every field starts as null, because only boxed and reference types are used and the class has
 * only the implicit no-argument constructor. A caller must therefore treat any getter result as
 * possibly null.
 */
public class EsApsSearchField implements Serializable {
	
	/**
	 * Fixed so that adding or removing fields keeps earlier serialized instances readable.
	 * Changing this number makes Java deserialization of previously written instances fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4359709211352400085L;

	/**
	 * Free text as supplied by the caller. Nothing here normalises case or checks it against
	 * country.
	 */
	private String city;//城市

    /**
     * Only the text label of the cluster. It takes no part in equals or hashCode, so two beans
     * with the same clusterId but different cluster text still compare equal.
     */
    private String cluster;

    /**
     * The sole identity field. Beans with equal clusterId values are equal whatever their id,
     * subject or other contents, and two beans whose clusterId is null are also equal to each
     * other.
     */
    private Long clusterId;

    private String country;//国家

    /**
     * Held as one String, unlike summaryKeywordList, and no code here splits it or copies it into
     * the other keyword fields.
     */
    private String crawlerKeywords;

    /**
     * Numeric form of the creation time, kept apart from createAtStr. Setting one never updates
     * the other, so the caller must fill both if both are read later.
     */
    private Long createdAt;

    /**
     * Despite the Str suffix this is a java.util.Date, not text. Date is mutable, and the getter
     * returns the stored object itself.
     */
    private Date createAtStr;

    /**
     * Plain description text, separate from htmlDescription. Nothing here strips markup to derive
     * one from the other.
     */
    private String description;

    /**
     * Boxed so it can be null when unset. Unboxing a null here into an int throws
     * NullPointerException, and no range is enforced.
     */
    private Integer emotionScore;//情感分数

    /**
     * Same nullable boxed handling as emotionScore. The two values are stored independently, so
     * nothing here checks that a tendency matches its score.
     */
    private Integer emotionTendency;//情感等级

    /**
     * String identifier that is not consulted by equals or hashCode, so distinct ids do not make
     * two beans unequal.
     */
    private String id;

    private String keywords;

    private String langType;//语言类型

    /**
     * Integer, while clusterId and the feedback id are Long. Values beyond the int range can't be
     * stored here.
     */
    private Integer monitorTopicId;

    /**
     * The lowercase k is kept in the accessor names getMonitorkeywordId and setMonitorkeywordId,
     * so bean-property mapping sees the name monitorkeywordId.
     */
    private Integer monitorkeywordId;

    /**
     * The newestFeedback fields and newestTime are three independent values. Updating one leaves
     * the others untouched.
     */
    private Long newestFeedbackId;

    private String newestFeedbackSubject;

    /**
     * Long like createdAt and pubTime, with no Date partner field.
     */
    private Long newestTime;

    /**
     * Stored separately from source. Setting source never fills this field, so callers that need
     * both levels must set each.
     */
    private String parentSource;//一级网站来源

    /**
     * Held by reference. Both the setter and the getter share the same list object with the
     * caller, so outside changes to that list show up here.
     */
    private List<String> pics;//图片

    private Integer productId;

    /**
     * Numeric publish time, set independently of pubTimeStr in the same way as createdAt and
     * createAtStr.
     */
    private Long pubTime;

    /**
     * A mutable Date shared by reference through its accessors, like createAtStr.
     */
    private Date pubTimeStr;

    private String refererUrl;

    private String source;//二级网站来源

    /**
     * Integer counterpart to the source text. Nothing keeps the two consistent.
     */
    private Integer sourceId;//来源Id

    private Integer spiderTopicId;

    private String subject;

    /**
     * Shared by reference in the same way as pics. A null list and an empty list are both kept as
     * given.
     */
    private List<String> summaryKeywordList;//自然语言处理提取的关键词

    private String tbNickname;

    private String translateSubject;

    /**
     * Stored exactly as passed in. Nothing here computes it from refererUrl or checks its length
     * or format.
     */
    private String urlMD5;

    /**
     * Long count that may be null. No check stops it from being negative.
     */
    private Long pointsCount;

	/**
	 * Because the field name itself begins with set, its accessors become getSetShortcut and
	 * setSetShortcut.
	 */
	private String setShortcut;

	private String cover;

	private String digest;

	private String reprint;

	private String htmlDescription;

	/**
	 * A String rather than a boolean, so any text or null can be stored. Its getter is
	 * getIsOriginal, and bean-property mapping sees the name isOriginal.
	 */
	private String isOriginal;
    
	/**
	 * Each getter below returns its field as stored, and each setter overwrites it with no null
	 * check, trimming or copying.
	 */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public Long getClusterId() {
		return clusterId;
	}

	public void setClusterId(Long clusterId) {
		this.clusterId = clusterId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCrawlerKeywords() {
		return crawlerKeywords;
	}

	public void setCrawlerKeywords(String crawlerKeywords) {
		this.crawlerKeywords = crawlerKeywords;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public Date getCreateAtStr() {
		return createAtStr;
	}

	public void setCreateAtStr(Date createAtStr) {
		this.createAtStr = createAtStr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getEmotionScore() {
		return emotionScore;
	}

	public void setEmotionScore(Integer emotionScore) {
		this.emotionScore = emotionScore;
	}

	public Integer getEmotionTendency() {
		return emotionTendency;
	}

	public void setEmotionTendency(Integer emotionTendency) {
		this.emotionTendency = emotionTendency;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getLangType() {
		return langType;
	}

	public void setLangType(String langType) {
		this.langType = langType;
	}

	public Integer getMonitorTopicId() {
		return monitorTopicId;
	}

	public void setMonitorTopicId(Integer monitorTopicId) {
		this.monitorTopicId = monitorTopicId;
	}

	public Integer getMonitorkeywordId() {
		return monitorkeywordId;
	}

	public void setMonitorkeywordId(Integer monitorkeywordId) {
		this.monitorkeywordId = monitorkeywordId;
	}

	public Long getNewestFeedbackId() {
		return newestFeedbackId;
	}

	public void setNewestFeedbackId(Long newestFeedbackId) {
		this.newestFeedbackId = newestFeedbackId;
	}

	public String getNewestFeedbackSubject() {
		return newestFeedbackSubject;
	}

	public void setNewestFeedbackSubject(String newestFeedbackSubject) {
		this.newestFeedbackSubject = newestFeedbackSubject;
	}

	public Long getNewestTime() {
		return newestTime;
	}

	public void setNewestTime(Long newestTime) {
		this.newestTime = newestTime;
	}

	public String getParentSource() {
		return parentSource;
	}

	public void setParentSource(String parentSource) {
		this.parentSource = parentSource;
	}

	/**
	 * Returns the live list, not a copy, so adding to the result changes this bean's pics.
	 */
	public List<String> getPics() {
		return pics;
	}

	/**
	 * Keeps the caller's list object. Later changes the caller makes to it are visible through
	 * getPics.
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Long getPubTime() {
		return pubTime;
	}

	public void setPubTime(Long pubTime) {
		this.pubTime = pubTime;
	}

	/**
	 * Returns the stored Date itself, so calling setTime on the result alters this bean.
	 */
	public Date getPubTimeStr() {
		return pubTimeStr;
	}

	public void setPubTimeStr(Date pubTimeStr) {
		this.pubTimeStr = pubTimeStr;
	}

	public String getRefererUrl() {
		return refererUrl;
	}

	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getSpiderTopicId() {
		return spiderTopicId;
	}

	public void setSpiderTopicId(Integer spiderTopicId) {
		this.spiderTopicId = spiderTopicId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Same sharing rule as getPics: the caller receives the list this bean holds.
	 */
	public List<String> getSummaryKeywordList() {
		return summaryKeywordList;
	}

	public void setSummaryKeywordList(List<String> summaryKeywordList) {
		this.summaryKeywordList = summaryKeywordList;
	}

	public String getTbNickname() {
		return tbNickname;
	}

	public void setTbNickname(String tbNickname) {
		this.tbNickname = tbNickname;
	}

	public String getTranslateSubject() {
		return translateSubject;
	}

	public void setTranslateSubject(String translateSubject) {
		this.translateSubject = translateSubject;
	}

	public String getUrlMD5() {
		return urlMD5;
	}

	public void setUrlMD5(String urlMD5) {
		this.urlMD5 = urlMD5;
	}

	public Long getPointsCount() {
		return pointsCount;
	}

	public void setPointsCount(Long pointsCount) {
		this.pointsCount = pointsCount;
	}

	/**
	 * The name doubles set because the property itself is setShortcut.
	 */
	public String getSetShortcut() {
		return setShortcut;
	}

	public void setSetShortcut(String setShortcut) {
		this.setShortcut = setShortcut;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getReprint() {
		return reprint;
	}

	public void setReprint(String reprint) {
		this.reprint = reprint;
	}

	public String getHtmlDescription() {
		return htmlDescription;
	}

	public void setHtmlDescription(String htmlDescription) {
		this.htmlDescription = htmlDescription;
	}

	public String getIsOriginal() {
		return isOriginal;
	}

	public void setIsOriginal(String isOriginal) {
		this.isOriginal = isOriginal;
	}

	/**
	 * Hashes only clusterId, matching equals, so equal beans always get equal hashes. Set
	 * clusterId before putting a bean into a HashSet or HashMap and leave it unchanged while the
	 * bean is there, or lookups search the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from 1 rather than 0 makes a null clusterId hash to 31 instead of 0.
		int result = 1;
		// Example: clusterId 7L gives Long.hashCode 7, so the result is 31 * 1 + 7 = 38. A null
		// clusterId contributes 0, giving 31.
		result = prime * result + ((clusterId == null) ? 0 : clusterId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// A quick path when both references point to the same object.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match rather than instanceof, so an instance of a subclass never equals a
		// plain EsApsSearchField. This keeps the relation symmetric.
		if (getClass() != obj.getClass())
			return false;
		EsApsSearchField other = (EsApsSearchField) obj;
		// Two null clusterIds count as equal, so all beans lacking a clusterId collapse into one
		// hash entry.
		if (clusterId == null) {
			if (other.clusterId != null)
				return false;
		} else if (!clusterId.equals(other.clusterId))
			return false;
		// Reached only when both clusterIds are null or are equal Long values.
		return true;
	}

	/**
	 * Standalone entry point that nothing else in the class calls. It only writes to standard
	 * output and leaves every field untouched.
	 */
	public static void main(String[] args) {
		// The literal is escaped twice, so the output is a double-quoted line in which quotes
		// appear as backslash-quote and line breaks appear as the two characters backslash and n.
		// That is the shape such text has when encoded as a JSON string.
		System.out.println("\"<p><img class=\\\"rich_pages wxw-img\\\" data-croporisrc=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50KOdGlCKROBmvWZiaHyPTtl4ib8xd3nhLGTD7jTBQdC4ptib7ia3IMicfw5ISTOSI0AqYzOncBqHLb6lQ/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\\\" data-cropx1=\\\"0\\\" data-cropx2=\\\"1024\\\" data-cropy1=\\\"0\\\" data-cropy2=\\\"405.3648449039882\\\" data-ratio=\\\"0.396484375\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W53v7j6SK7rW5uibJOedDH8BAyAE2QAUOZtPUtDbDFMdDMgvtWsWiaE1FWOT6SicoDichBRl4vzIhYEtIQ/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\\\" data-type=\\\"jpeg\\\" data-w=\\\"1024\\\" style=\\\"outline: 0px;color: rgb(34, 34, 34);font-family: system-ui, -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;letter-spacing: 0.544px;white-space: normal;background-color: rgb(255, 255, 255);text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 578px !important;\\\"></p> \\n<p style=\\\"text-indent: 2em;margin-bottom: 0px;\\\">2月17日，县退役军人事务局、县人武部共同为水车镇伍家湾村陈晓东同志家属送去三等功喜报和3500元奖励金。</p> \\n<section style=\\\"text-align: center;margin-bottom: 0px;\\\"> \\n <img class=\\\"rich_pages wxw-img js_insertlocalimg\\\" data-ratio=\\\"0.75\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBy6H5qJjum3937ll7yyQ1VDoVuDozbibnvgYn3jJ5v8QgY9iaF2lxac9Q/640?wx_fmt=jpeg\\\" data-type=\\\"jpeg\\\" data-w=\\\"1280\\\" style=\\\"\\\"> \\n</section> \\n<section style=\\\"text-indent: 2em;margin-bottom: 0px;\\\">\\n  在仪式现场，县退役军人事务局副局长赵建平衷心祝贺陈晓东同志荣立三等功，感谢他们为祖国为部队培养了优秀人才，同时希望军人家属能够一如既往的支持国防事业，也希望陈晓东能珍惜荣誉、继续发扬军队的优良传统，坚守军人本色，再接再厉、再立新功，为之后的新兵入伍树立榜样，为家乡人民争光添彩。水车镇、伍家湾村相关负责人陪同参加。 \\n</section> \\n<section style=\\\"text-align: center;margin-bottom: 0px;\\\"> \\n <img class=\\\"rich_pages wxw-img js_insertlocalimg\\\" data-ratio=\\\"0.75\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBCRCDicpVibAS7o8Rg1jJO4dPhBr4gRLiapicx9EpeQfnRZSe6vcBb98icjg/640?wx_fmt=jpeg\\\" data-type=\\\"jpeg\\\" data-w=\\\"1280\\\" style=\\\"\\\"> \\n</section> \\n<section style=\\\"text-indent: 2em;margin-bottom: 0px;\\\">\\n  陈晓东同志2019年入伍，在部队期间努力学习、刻苦训练，先后获得“四有”优秀士兵、优秀学员、嘉奖两次，2022年度荣立个人三等功。2019年毕业后主动要求到祖国最艰苦的地方去，目前在武警湖南某部服役。 \\n</section> \\n<section style=\\\"margin-bottom: 0px;\\\"> \\n <img class=\\\"rich_pages wxw-img js_insertlocalimg\\\" data-ratio=\\\"0.75\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBt2KfNaItvsHAmM2icTCwafS4NeKJGLaW1xvoibIq1PvZF0ibia1FFQnxjg/640?wx_fmt=jpeg\\\" data-type=\\\"jpeg\\\" data-w=\\\"1280\\\" style=\\\"text-align: center;white-space: normal;\\\"> \\n</section> \\n<section style=\\\"text-indent: 2em;margin-bottom: 0px;\\\">\\n  一直以来，水车镇把为立功受奖官兵送喜报作为拥军优属的一项重要工作来抓，与县人武部、县退役军人事务局主动协调，凝聚合力，以此增强官兵的自豪感和荣誉感，激发适龄青年投身火热军营、献身国防的自觉性和积极性，营造“一人当兵、全家光荣”的浓厚氛围，推动“让军人成为全社会最尊崇的职业”落地见效。&nbsp; \\n</section> \\n<p style=\\\"margin-bottom: 0px;outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;text-indent: 34px;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"><span style=\\\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">图&nbsp; 文：<span style=\\\"text-indent: 34px;\\\">孙文涛</span></span></p> \\n<section style=\\\"margin-bottom: 0px;outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> <span style=\\\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">编&nbsp;&nbsp;辑：周&nbsp; &nbsp;萍</span> \\n</section> \\n<section style=\\\"outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> \\n <section style=\\\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> \\n  <section style=\\\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> \\n   <section style=\\\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> \\n    <section style=\\\"outline: 0px;max-width: 100%;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> <span style=\\\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">总&nbsp; 编：吴丽娜</span> \\n    </section> \\n    <section style=\\\"outline: 0px;max-width: 100%;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> <span style=\\\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">总&nbsp; 监：郑国强</span> \\n    </section> \\n   </section> \\n  </section> \\n </section> \\n</section> \\n<section style=\\\"margin-bottom: 0px;outline: 0px;max-width: 100%;letter-spacing: 0.544px;white-space: normal;text-align: left;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> <span style=\\\"outline: 0px;max-width: 100%;color: rgb(171, 25, 66);font-family: -apple-system-font, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;font-size: 14px;letter-spacing: 0.54px;text-align: justify;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">关注今日灌阳公众号：dailynews_sample</span> \\n</section> \\n<section style=\\\"margin-bottom: 0px;outline: 0px;max-width: 100%;letter-spacing: 0.544px;white-space: normal;text-align: left;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"> <span style=\\\"outline: 0px;max-width: 100%;color: rgb(171, 25, 66);font-size: 14px;letter-spacing: 0.544px;font-family: -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\">投稿邮箱为：submit@news.example<img class=\\\"rich_pages wxw-img\\\" data-galleryid=\\\"\\\" data-ratio=\\\"1.7064814814814815\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_png/g4nicHCb0W527E9pb3ZWG0psw9BwKaiaZ0NtibjcEGNFtUTuCibjbP3OUyyYD8J2vA4E3eqNwxyDVKXoX1JYUbkYvQ/640?wx_fmt=png&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\\\" data-type=\\\"png\\\" data-w=\\\"1080\\\" style=\\\"outline: 0px;background-size: 16px;border-radius: 8px;color: rgb(34, 34, 34);font-family: system-ui, -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;letter-spacing: 0.544px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\\\"></span> \\n <img class=\\\"rich_pages wxw-img\\\" data-ratio=\\\"2.4990740740740742\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W52vx9FzUkh0fHIK7uuTyIl8u74fzkmKSJkWtV6UySQmXK1QZbwECkPmVOiaEm8ibibCib2ZCo0435co1g/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\\\" data-type=\\\"jpeg\\\" data-w=\\\"1080\\\" style=\\\"outline: 0px;background-size: 16px;border-radius: 8px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\\\"> \\n <img class=\\\"rich_pages wxw-img\\\" data-ratio=\\\"1.3787037037037038\\\" data-s=\\\"300,640\\\" src=\\\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W52vx9FzUkh0fHIK7uuTyIl8ZY78MurgRLcw9s5pwevohvNm4ukAqLaicKAS9dCkxDUSGIlQdHRXG6A/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\\\" data-type=\\\"jpeg\\\" data-w=\\\"1080\\\" style=\\\"outline: 0px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\\\"> \\n</section> \\n<p style=\\\"outline: 0px;max-width: 100%;box-sizing: border-box !important;overflow-wrap: break-word !important;\\\"><br></p> \\n<p style=\\\"display: none;\\\"> <mp-style-type data-value=\\\"3\\\"></mp-style-type></p>\"");

		// The same markup with single escaping. Here each \n becomes a real line break and each
		// quote is an ordinary quote character.
		String b = "<p><img class=\"rich_pages wxw-img\" data-croporisrc=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50KOdGlCKROBmvWZiaHyPTtl4ib8xd3nhLGTD7jTBQdC4ptib7ia3IMicfw5ISTOSI0AqYzOncBqHLb6lQ/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\" data-cropx1=\"0\" data-cropx2=\"1024\" data-cropy1=\"0\" data-cropy2=\"405.3648449039882\" data-ratio=\"0.396484375\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W53v7j6SK7rW5uibJOedDH8BAyAE2QAUOZtPUtDbDFMdDMgvtWsWiaE1FWOT6SicoDichBRl4vzIhYEtIQ/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\" data-type=\"jpeg\" data-w=\"1024\" style=\"outline: 0px;color: rgb(34, 34, 34);font-family: system-ui, -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;letter-spacing: 0.544px;white-space: normal;background-color: rgb(255, 255, 255);text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 578px !important;\"></p> \n<p style=\"text-indent: 2em;margin-bottom: 0px;\">2月17日，县退役军人事务局、县人武部共同为水车镇伍家湾村陈晓东同志家属送去三等功喜报和3500元奖励金。</p> \n<section style=\"text-align: center;margin-bottom: 0px;\"> \n <img class=\"rich_pages wxw-img js_insertlocalimg\" data-ratio=\"0.75\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBy6H5qJjum3937ll7yyQ1VDoVuDozbibnvgYn3jJ5v8QgY9iaF2lxac9Q/640?wx_fmt=jpeg\" data-type=\"jpeg\" data-w=\"1280\" style=\"\"> \n</section> \n<section style=\"text-indent: 2em;margin-bottom: 0px;\">\n  在仪式现场，县退役军人事务局副局长赵建平衷心祝贺陈晓东同志荣立三等功，感谢他们为祖国为部队培养了优秀人才，同时希望军人家属能够一如既往的支持国防事业，也希望陈晓东能珍惜荣誉、继续发扬军队的优良传统，坚守军人本色，再接再厉、再立新功，为之后的新兵入伍树立榜样，为家乡人民争光添彩。水车镇、伍家湾村相关负责人陪同参加。 \n</section> \n<section style=\"text-align: center;margin-bottom: 0px;\"> \n <img class=\"rich_pages wxw-img js_insertlocalimg\" data-ratio=\"0.75\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBCRCDicpVibAS7o8Rg1jJO4dPhBr4gRLiapicx9EpeQfnRZSe6vcBb98icjg/640?wx_fmt=jpeg\" data-type=\"jpeg\" data-w=\"1280\" style=\"\"> \n</section> \n<section style=\"text-indent: 2em;margin-bottom: 0px;\">\n  陈晓东同志2019年入伍，在部队期间努力学习、刻苦训练，先后获得“四有”优秀士兵、优秀学员、嘉奖两次，2022年度荣立个人三等功。2019年毕业后主动要求到祖国最艰苦的地方去，目前在武警湖南某部服役。 \n</section> \n<section style=\"margin-bottom: 0px;\"> \n <img class=\"rich_pages wxw-img js_insertlocalimg\" data-ratio=\"0.75\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W50niboicAicxH7t6c7ZY6VcKJBt2KfNaItvsHAmM2icTCwafS4NeKJGLaW1xvoibIq1PvZF0ibia1FFQnxjg/640?wx_fmt=jpeg\" data-type=\"jpeg\" data-w=\"1280\" style=\"text-align: center;white-space: normal;\"> \n</section> \n<section style=\"text-indent: 2em;margin-bottom: 0px;\">\n  一直以来，水车镇把为立功受奖官兵送喜报作为拥军优属的一项重要工作来抓，与县人武部、县退役军人事务局主动协调，凝聚合力，以此增强官兵的自豪感和荣誉感，激发适龄青年投身火热军营、献身国防的自觉性和积极性，营造“一人当兵、全家光荣”的浓厚氛围，推动“让军人成为全社会最尊崇的职业”落地见效。&nbsp; \n</section> \n<p style=\"margin-bottom: 0px;outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;text-indent: 34px;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"><span style=\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\">图&nbsp; 文：<span style=\"text-indent: 34px;\">孙文涛</span></span></p> \n<section style=\"margin-bottom: 0px;outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> <span style=\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\">编&nbsp;&nbsp;辑：周&nbsp; &nbsp;萍</span> \n</section> \n<section style=\"outline: 0px;max-width: 100%;white-space: normal;letter-spacing: 0.544px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> \n <section style=\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> \n  <section style=\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> \n   <section style=\"outline: 0px;max-width: 100%;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> \n    <section style=\"outline: 0px;max-width: 100%;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> <span style=\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\">总&nbsp; 编：吴丽娜</span> \n    </section> \n    <section style=\"outline: 0px;max-width: 100%;text-align: right;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> <span style=\"outline: 0px;max-width: 100%;font-size: 12px;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\">总&nbsp; 监：郑国强</span> \n    </section> \n   </section> \n  </section> \n </section> \n</section> \n<section style=\"margin-bottom: 0px;outline: 0px;max-width: 100%;letter-spacing: 0.544px;white-space: normal;text-align: left;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> <span style=\"outline: 0px;max-width: 100%;color: rgb(171, 25, 66);font-family: -apple-system-font, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;font-size: 14px;letter-spacing: 0.54px;text-align: justify;box-sizing: border-box !important;overflow-wrap: break-word !important;\">关注今日灌阳公众号：dailynews_sample</span> \n</section> \n<section style=\"margin-bottom: 0px;outline: 0px;max-width: 100%;letter-spacing: 0.544px;white-space: normal;text-align: left;visibility: visible;box-sizing: border-box !important;overflow-wrap: break-word !important;\"> <span style=\"outline: 0px;max-width: 100%;color: rgb(171, 25, 66);font-size: 14px;letter-spacing: 0.544px;font-family: -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;box-sizing: border-box !important;overflow-wrap: break-word !important;\">投稿邮箱为：submit@news.example<img class=\"rich_pages wxw-img\" data-galleryid=\"\" data-ratio=\"1.7064814814814815\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_png/g4nicHCb0W527E9pb3ZWG0psw9BwKaiaZ0NtibjcEGNFtUTuCibjbP3OUyyYD8J2vA4E3eqNwxyDVKXoX1JYUbkYvQ/640?wx_fmt=png&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\" data-type=\"png\" data-w=\"1080\" style=\"outline: 0px;background-size: 16px;border-radius: 8px;color: rgb(34, 34, 34);font-family: system-ui, -apple-system, BlinkMacSystemFont, &quot;Helvetica Neue&quot;, &quot;PingFang SC&quot;, &quot;Hiragino Sans GB&quot;, &quot;Microsoft YaHei UI&quot;, &quot;Microsoft YaHei&quot;, Arial, sans-serif;letter-spacing: 0.544px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\"></span> \n <img class=\"rich_pages wxw-img\" data-ratio=\"2.4990740740740742\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W52vx9FzUkh0fHIK7uuTyIl8u74fzkmKSJkWtV6UySQmXK1QZbwECkPmVOiaEm8ibibCib2ZCo0435co1g/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\" data-type=\"jpeg\" data-w=\"1080\" style=\"outline: 0px;background-size: 16px;border-radius: 8px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\"> \n <img class=\"rich_pages wxw-img\" data-ratio=\"1.3787037037037038\" data-s=\"300,640\" src=\"https://mmbiz.qpic.cn/mmbiz_jpg/g4nicHCb0W52vx9FzUkh0fHIK7uuTyIl8ZY78MurgRLcw9s5pwevohvNm4ukAqLaicKAS9dCkxDUSGIlQdHRXG6A/640?wx_fmt=jpeg&amp;wxfrom=5&amp;wx_lazy=1&amp;wx_co=1\" data-type=\"jpeg\" data-w=\"1080\" style=\"outline: 0px;text-align: center;display: initial;box-sizing: border-box !important;overflow-wrap: break-word !important;visibility: visible !important;width: 677px !important;\"> \n</section> \n<p style=\"outline: 0px;max-width: 100%;box-sizing: border-box !important;overflow-wrap: break-word !important;\"><br></p> \n<p style=\"display: none;\"> <mp-style-type data-value=\"3\"></mp-style-type></p>";
		// Printed after the escaped form, so the two renderings of the same text appear one after
		// the other for comparison.
		System.out.println(b);
	}
}

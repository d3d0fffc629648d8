-- Schema of the haihe service (MariaDB / MySQL). Idempotent: safe to load again.
-- Load: mysql -uroot haihe < 011_haiheservice/src/main/resources/schema.sql
CREATE TABLE IF NOT EXISTS t_user (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64) NOT NULL UNIQUE, password VARCHAR(128), password_hash VARCHAR(128),
  orgName VARCHAR(128), regTime DATETIME, source INT NOT NULL DEFAULT 1 /*1 REGIST,2 HXY_SYNC*/, status INT NOT NULL DEFAULT 1 /*1,0,-1*/,
  type INT NOT NULL DEFAULT 0 /*0 INSIDE,1 EXTERNAL*/, parentAccount VARCHAR(64) /*parent's name*/, email VARCHAR(128), phone VARCHAR(32),
  expTime DATETIME, exporturl VARCHAR(512), publishurl VARCHAR(512), onekeyurl VARCHAR(512), assignurl VARCHAR(512), themeurl VARCHAR(512),
  header INT, token_invalid_interval INT, default_region BIGINT NULL /*t_topic.id*/, sitename VARCHAR(128) /*/analysis/ycdata*/,
  group_id VARCHAR(64) /*013 getUserInfoByGroupId; name not fixed by the code*/) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS t_privilege (code VARCHAR(32) PRIMARY KEY /*"001","001001",…*/, name VARCHAR(64), `index` INT);
CREATE TABLE IF NOT EXISTS t_user_privilege (userId BIGINT NOT NULL, privilegeCode VARCHAR(32) NOT NULL, PRIMARY KEY (userId, privilegeCode));
CREATE TABLE IF NOT EXISTS t_topic (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(128) NOT NULL, type INT NOT NULL /*MonitorTopic.Type int*/,
  subscribable INT NOT NULL DEFAULT 0 /*1 YES,0 NO*/, monitorTopicId INT, productId INT, uid BIGINT, registerTime DATETIME,
  createdAtTime DATETIME, includeSearch INT /*013; or @Transient*/) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS t_keyword (id BIGINT AUTO_INCREMENT PRIMARY KEY, keyword VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS t_topic_keyword (topicId BIGINT NOT NULL, keywordId BIGINT NOT NULL, PRIMARY KEY (topicId, keywordId));
CREATE TABLE IF NOT EXISTS t_user_topic (id BIGINT AUTO_INCREMENT PRIMARY KEY, userId BIGINT NOT NULL, topicId BIGINT NOT NULL, subEndTime DATETIME,
  updateTime DATETIME, UNIQUE KEY (userId, topicId));
CREATE TABLE IF NOT EXISTS t_topic_statistic (topicId BIGINT NOT NULL, `time` DATE NOT NULL, `count` BIGINT, emotion DOUBLE, totalCount BIGINT,
  totalEmotion DOUBLE, PRIMARY KEY (topicId, `time`));
CREATE TABLE IF NOT EXISTS t_medialib (spidertopicid INT PRIMARY KEY, name VARCHAR(128) NOT NULL, type VARCHAR(32), visible INT NOT NULL DEFAULT 1);
CREATE TABLE IF NOT EXISTS t_hotwords (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255) NOT NULL, `count` INT, type INT /*2 whitelist*/, userId INT,
  media_cat INT /*1 web,2 social*/);
CREATE TABLE IF NOT EXISTS t_user_crawler (id BIGINT AUTO_INCREMENT PRIMARY KEY, userId BIGINT NOT NULL, sourceId INT NOT NULL, sourceType INT /*catId 1..3*/,
  comment VARCHAR(255) /*site name*/, total BIGINT NOT NULL DEFAULT 0, todayTotal BIGINT NOT NULL DEFAULT 0, `index` INT);
CREATE TABLE IF NOT EXISTS t_user_sourceid (id BIGINT AUTO_INCREMENT PRIMARY KEY, sourceId INT NOT NULL, comment VARCHAR(255), provinceId VARCHAR(32));
CREATE TABLE IF NOT EXISTS t_category_site (id BIGINT AUTO_INCREMENT PRIMARY KEY, sourceId INT, comment VARCHAR(255), spiderTopicId INT, category VARCHAR(64));
CREATE TABLE IF NOT EXISTS t_topic_predict (id BIGINT AUTO_INCREMENT PRIMARY KEY, clusterId VARCHAR(32) NOT NULL /*numeric text*/, cluster VARCHAR(512),
  `count` VARCHAR(32) NOT NULL /*numeric text*/, country VARCHAR(64), description TEXT, docId VARCHAR(32) NOT NULL /*numeric text*/,
  emotionScore INT, emotionTendency INT, province VARCHAR(64), pubTime VARCHAR(32) /*yyyy-MM-dd HH:mm:ss*/, title VARCHAR(512),
  updateTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_topic_predict_history LIKE t_topic_predict;
CREATE TABLE IF NOT EXISTS t_analysis_req (id INT AUTO_INCREMENT PRIMARY KEY, ownerId BIGINT NOT NULL, url VARCHAR(1000) NOT NULL, type INT NOT NULL /*0 YC,1 weibo*/,
  status INT NOT NULL DEFAULT 2 /*2 running,1 success,0 failed,-1 deleted,-2 superseded*/, recordId BIGINT,
  modifyTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_analysis_queue (id INT AUTO_INCREMENT PRIMARY KEY, analisisId INT NOT NULL DEFAULT 0, ownerId BIGINT NOT NULL, url VARCHAR(1000) NOT NULL,
  type INT NOT NULL, status VARCHAR(16) NOT NULL DEFAULT 'PENDING', headType VARCHAR(64), message TEXT,
  modifyTime DATETIME DEFAULT CURRENT_TIMESTAMP, retried INT NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_analysis_req_record (id BIGINT AUTO_INCREMENT PRIMARY KEY, content TEXT, createdAt DATETIME, ownerId BIGINT, profileImageURL TEXT,
  screenName VARCHAR(255), uid VARCHAR(64), url VARCHAR(1000), headType VARCHAR(64), source VARCHAR(255), forwards BIGINT, comments BIGINT,
  thumbs BIGINT, resultId BIGINT, type INT, status INT, deadline DATETIME, relaId BIGINT, `reads` INT);
CREATE TABLE IF NOT EXISTS t_analysis_result (id BIGINT AUTO_INCREMENT PRIMARY KEY, modifyTime DATETIME, ownerId BIGINT, resultJson LONGTEXT, url VARCHAR(1000));
CREATE TABLE IF NOT EXISTS t_article_action (id BIGINT AUTO_INCREMENT PRIMARY KEY, ownerId BIGINT NOT NULL, docId VARCHAR(64) NOT NULL,
  actionType INT NOT NULL /*0 export,1 publish*/, createTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS t_topic_tomorrow (topicId INT AUTO_INCREMENT PRIMARY KEY, ownerId BIGINT NOT NULL, taskId BIGINT NOT NULL, topicName VARCHAR(255),
  keywordsVal TEXT /*"a, b"*/, UNIQUE KEY (ownerId, taskId));
CREATE TABLE IF NOT EXISTS t_user_quota (id INT AUTO_INCREMENT PRIMARY KEY, userId BIGINT NOT NULL, username VARCHAR(64), orgName VARCHAR(128),
  region_topic_num INT, region_remain INT, self_build_topic_num INT, self_build_remain INT, keyword_num INT, keyword_remain_num INT);
CREATE TABLE IF NOT EXISTS t_alarm_grade (id INT AUTO_INCREMENT PRIMARY KEY, userId BIGINT, taskId BIGINT, alarm_grade VARCHAR(64), doc_value BIGINT,
  max_emotion_value BIGINT, media_value BIGINT);
CREATE TABLE IF NOT EXISTS t_region_geojson (code VARCHAR(32) PRIMARY KEY, provinceCode INT, geoJSON LONGTEXT);

CREATE TABLE IF NOT EXISTS t_login_event (id BIGINT AUTO_INCREMENT PRIMARY KEY /*login log, EventService*/, username VARCHAR(64), ip VARCHAR(64),
  status VARCHAR(16) /*LoginEvent.Status name*/, description VARCHAR(255), `time` DATETIME) DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS t_site_config (userId BIGINT PRIMARY KEY /*per-user site config, SiteStatisticService.saveSiteConfig*/, wangzhanVisible VARCHAR(8) /*ON*/,
  weiboVisible VARCHAR(8), weixinVisible VARCHAR(8), wangzhanSourcesIds VARCHAR(1024) /*comma-separated sourceIds*/, weiboSourcesIds VARCHAR(1024),
  weixinSourcesIds VARCHAR(1024), updateTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP);
-- seed data
-- region topics (REGION = type 0, subscribable, product 51644); id 2 / monitorTopicId 2 is the country-level topic
INSERT IGNORE INTO t_topic (id, name, type, subscribable, monitorTopicId, productId, registerTime) VALUES
  (1, '北京', 0, 1, 110000, 51644, NOW()), (2, '中国', 0, 1, 2, 51644, NOW()), (3, '上海', 0, 1, 310000, 51644, NOW()),
  (4, '广东', 0, 1, 440000, 51644, NOW());
-- city keywords of the provinces, linked by monitorTopicId (KeyWordDao.getKeyWord)
INSERT IGNORE INTO t_keyword (id, keyword) VALUES (1, '东城区'), (2, '西城区'), (3, '朝阳区'), (4, '海淀区'), (5, '黄浦区'), (6, '浦东新区'),
  (7, '徐汇区'), (8, '广州'), (9, '深圳'), (10, '珠海'), (11, '佛山'), (12, '东莞');
INSERT IGNORE INTO t_topic_keyword (topicId, keywordId) VALUES (110000, 1), (110000, 2), (110000, 3), (110000, 4), (310000, 5), (310000, 6),
  (310000, 7), (440000, 8), (440000, 9), (440000, 10), (440000, 11), (440000, 12);
-- spider topics: 28932 global hot spots; cgtn WEB 26558, 25179, 25178 and SOCIAL 26549, 26548
INSERT IGNORE INTO t_medialib (spidertopicid, name, type, visible) VALUES (28932, '全球热点', 'WEB', 1), (26558, '央视网', 'WEB', 1),
  (25179, '新华网', 'WEB', 1), (25178, '人民网', 'WEB', 1), (26549, '微博', 'SOCIAL', 1), (26548, '微信', 'SOCIAL', 1);
-- privileges (Const.USER_PRIVILEGE; index = order)
INSERT IGNORE INTO t_privilege (code, name, `index`) VALUES ('001', '热点新闻', 1), ('001001', '地域热点', 2), ('001002', '全球热点', 3),
  ('001003', '专题热点', 4), ('001004', '分类', 5), ('001005', '直播热点', 6), ('002', '新闻检索', 7), ('003', '新闻分析', 8),
  ('003001', '头条预测', 9), ('003002', '事件分析', 10), ('003003', '微博分析', 11), ('003004', '热点收藏', 12), ('003005', '明日话题', 13),
  ('004', '新闻监测', 14), ('005', '媒体分析', 15), ('005001', '内容生产分析', 16), ('005002', '海合指数', 17), ('006', '后台管理', 18),
  ('006001', '账号管理', 19), ('006002', '子账号管理', 20), ('006003', '账单管理', 21);
-- administrator: name admin, password admin123 (password_hash = MD5 hex), every privilege
INSERT IGNORE INTO t_user (name, password_hash, orgName, regTime, source, status, type, phone, expTime) VALUES
  ('admin', '0192023a7bbd73250516f069df18b500', '管理员', NOW(), 1, 1, 0, '13800001234', '2099-12-31 23:59:59');
INSERT IGNORE INTO t_user_privilege (userId, privilegeCode) SELECT u.id, p.code FROM t_user u, t_privilege p WHERE u.name = 'admin';

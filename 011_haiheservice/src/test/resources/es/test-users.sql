-- Users of the Elasticsearch job tests (password es123456): p89_es (region, global, topic, directed sites,
-- prediction; subscribes 北京 and 上海; sites 1201, 1202, 1203; province "p89" sources) and p89_es_region (region only).
INSERT IGNORE INTO t_user (name, password_hash, orgName, regTime, source, status, type, phone, expTime) VALUES
 ('p89_es', '342ee8ba2beea52037ec5fd3bdfb0cf6', 'p89', NOW(), 1, 1, 0, '13800000089', '2099-12-31 23:59:59'),
 ('p89_es_region', '342ee8ba2beea52037ec5fd3bdfb0cf6', 'p89', NOW(), 1, 1, 0, '13800000090', '2099-12-31 23:59:59');
INSERT IGNORE INTO t_user_privilege (userId, privilegeCode) SELECT u.id, p.code FROM t_user u, t_privilege p WHERE u.name='p89_es' AND p.code IN ('001001','001002','001003','001005','003001');
INSERT IGNORE INTO t_user_privilege (userId, privilegeCode) SELECT u.id, '001001' FROM t_user u WHERE u.name='p89_es_region';
INSERT IGNORE INTO t_user_topic (userId, topicId, subEndTime) SELECT u.id, t.id, '2099-12-31 00:00:00' FROM t_user u, t_topic t WHERE u.name='p89_es' AND t.name IN ('北京','上海');
INSERT INTO t_user_crawler (userId, sourceId, sourceType, comment) SELECT u.id, s.sid, s.st, s.nm FROM t_user u,
 (SELECT 1201 sid, 1 st, '新华社' nm UNION SELECT 1202, 1, '人民日报' UNION SELECT 1203, 2, '央广网') s
 WHERE u.name='p89_es' AND NOT EXISTS (SELECT 1 FROM t_user_crawler c WHERE c.userId=u.id AND c.sourceId=s.sid);
INSERT INTO t_user_sourceid (sourceId, comment, provinceId) SELECT s.sid, s.nm, 'p89' FROM
 (SELECT 1201 sid, '新华社' nm UNION SELECT 1203, '央广网') s WHERE NOT EXISTS (SELECT 1 FROM t_user_sourceid x WHERE x.provinceId='p89' AND x.sourceId=s.sid);

/*
 * Serializable extraction rule holding a list of path expressions and a list of regular
 * expressions; Lombok @Data supplies accessors, equals and hashCode.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * App采集模板中的一项抽取规则（同SpiderTemplate.BaseTemplate：路径与正则）
 */
@Data
public class AppSpiderModel implements Serializable {

    private static final long serialVersionUID = -3019271412655408893L;

    private List<String> xPath;

    private List<String> regex;
}

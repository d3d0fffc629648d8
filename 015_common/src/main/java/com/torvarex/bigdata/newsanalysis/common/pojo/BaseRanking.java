/*
 * Name and count pair; Lombok generates accessors, equals, hashCode and toString.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 排行项：名称与数量
 */
@Data
@NoArgsConstructor
public class BaseRanking {

    private String name;

    private Integer count;
}

/*
 * Base bean for tree-shaped data. Node id, parent id and the ancestor id path are left out of
 * fastjson output, while childrenNum is written. setChildrenNodes discards whatever list it is
 * given.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * @description: 树状结构方案的bean
 */
@Setter
@Getter
public class Tree implements Serializable {


    private static final long serialVersionUID = 2815960623044077626L;

    @JSONField(serialize = false)
    private String nodeId;

    @JSONField(serialize = false)
    private String nodeParentId;

    @JSONField(serialize = false)
    private String nodeParentIds;

    private Integer childrenNum;

    /**
     * Explicit no-argument constructor.
     */
    public Tree() {
    }

    /**
     * 忽略子节点
     */
    public void setChildrenNodes(List childrenNodes) {

    }

}

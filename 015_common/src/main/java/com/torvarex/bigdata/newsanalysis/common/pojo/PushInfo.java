/*
 * Maps one row of the push_info table, describing a push task: the target site and CMS catalog,
 * run frequency, on/off flag, template, the URL that data is pushed to, and timestamps. The user
 * token and group id come from UserTokenBean. Lombok generates the accessors, and the all-args
 * constructor covers only the fields declared here. isEmpty reports whether any required value is
 * missing.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.commons.lang3.StringUtils;

/**
 <p>
 * 推送信息表
 * </p>
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@TableName("push_info")
public class PushInfo extends UserTokenBean implements Serializable {

    /**
     * The exist = false flag keeps MyBatis-Plus from treating this constant as a column, and
     * because it is static, Lombok leaves it out of the accessors and constructors.
     */
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;


    /**
     * 主键id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * 任务名称
     */
    private String pushName;
    /**
     * 站点类型
     */
    private Integer siteType;
    /**
     * 站点名称
     */
    private String siteName;
    /**
     * 站点OrgId
     */
    private Integer siteId;
    /**
     * CMS站点id
     */
    private Integer cmsSiteId;
    /**
     * CMS栏目id
     */
    private Integer cmsCatalogId;
    /**
     * CMS栏目名称
     */
    private String cmsCatalogName;
    /**
     * 频率
     */
    private Integer frequency;
    /**
     * 是否开启
     */
    private Integer isOpen;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 创建时间
     */
    private Date creationTime;
    /**
     * 模板
     */
    private String template;
    /**
     * 推送数据到渠道的url
     */
    private String pushUrl;
    /**
     * 最后执行时间
     */
    private Date lastExecutionTime;
    /**
     * CMS类型
     */
    private Integer cmsType;
    /**
     * CMS状态
     */
    private Integer cmsStatus;
    /**
     * CMS用户名
     */
    private String cmsUsername;

    /**
     * Returns true if any required value is missing: a string counts as missing when it is null,
     * empty or only whitespace, and a number when it is null. The id, the three dates and
     * cmsUsername are not checked, so a record with no id can still pass, while a template of "  "
     * makes the result true.
     */
    public boolean isEmpty() {
        if(StringUtils.isBlank(getUserToken()) ||StringUtils.isBlank(getGroupId()) || StringUtils.isBlank(pushName)
                || siteType == null || StringUtils.isBlank(siteName) || siteId == null || cmsSiteId == null
                || cmsCatalogId == null || StringUtils.isBlank(cmsCatalogName) || frequency == null
                || isOpen == null || StringUtils.isBlank(template) || StringUtils.isBlank(pushUrl) || cmsType == null
                || cmsStatus == null) {
            return true;
        }
        return false;
    }
}

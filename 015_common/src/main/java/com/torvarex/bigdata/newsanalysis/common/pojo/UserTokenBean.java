/*
 * Holds a user token and a group id mapped to the user_token and groupId columns. Lombok supplies
 * accessors and both constructors, and neither field is written out by Jackson or fastjson.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class UserTokenBean {


    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("user_token")
    private String userToken;


    @JsonIgnore
    @JSONField(serialize = false)
    @TableField("groupId")
    private String groupId;
}

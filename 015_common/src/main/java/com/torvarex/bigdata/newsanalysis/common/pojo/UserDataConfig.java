/*
 * Stores data configuration rows per user in the user_dataconfig table. It adds no fields of its
 * own, and every constructor hands its arguments to DataConfig.
 */
package com.torvarex.bigdata.newsanalysis.common.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@TableName(value = "user_dataconfig")
public class UserDataConfig extends DataConfig {

    public UserDataConfig(String code,String id){
        super(code,id);
    }

    public UserDataConfig(String tenantId,String code,String id,String data){
        super(tenantId,code,id,data);
    }

    public UserDataConfig(String tenantId,String code,String id,String data,String dataCode){
        super(tenantId,code,id,data,dataCode);
    }

    /**
     * Copies only tenant id, code, id and data, using the four-argument super constructor.
     */
    public UserDataConfig(DataConfig dataConfig){
        super(dataConfig.getTenantId(),dataConfig.getCode(),dataConfig.getId(),dataConfig.getData());
    }



    public UserDataConfig() {
    }
}

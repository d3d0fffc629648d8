package com.torvarex.bigdata.tenant.bean.parameter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Request parameters sent as the JSON body of a POST (see JsonUtils.getJson). Every request names
 * a path and a group_id; subclasses add their own entries to getMap().
 */
public class BaseParameter {

    private String path;

    private String group_id;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * @return true when the parameters are invalid (path or group_id empty)
     */
    public boolean validate() {
        return StringUtils.isBlank(path) || StringUtils.isBlank(group_id);
    }

    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        map.put("group_id", group_id);
        return map;
    }
}

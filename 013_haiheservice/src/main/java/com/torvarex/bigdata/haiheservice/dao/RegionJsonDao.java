/*
 * Reads and writes rows of the t_region_geojson table through the injected JdbcTemplate, keyed by
 * region code. Lookups return the stored GeoJSON text with its code, and both writes also store a
 * province code computed from the region code by integer division by 10000, e.g. "120101" gives
 * 12.
 */
package com.torvarex.bigdata.haiheservice.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RegionJsonDao {

    @Autowired
    private JdbcTemplate template;

    /**
     * Returns a map with keys "code" and "geoJSON" for the first matching row, or null when no row
     * has this code.
     */
    public Map<String, String> getSuperior(String code){
        List<Map> listMap = template.query("select * from t_region_geojson where code=?"
                , new Object[]{code}
                , new RowMapper<Map>() {
                    @Override
                    public Map mapRow(ResultSet resultSet, int i) throws SQLException {
                        Map map = new HashMap();
                        map.put("code", resultSet.getString("code"));
                        map.put("geoJSON", resultSet.getString("geoJSON"));
                        return map;

                    }
                });
        // If several rows share the code, only the first one returned by the query is used.
        if(listMap.size()>0){
            return listMap.get(0);
        }
        return null;
    }

    public void update(String code,String json){
        // Integer.valueOf throws NumberFormatException for a non-numeric code, so nothing is
        // written in that case.
        template.update("UPDATE `t_region_geojson` SET `geoJSON`=?,`provinceCode`=? WHERE code=?"
        ,new Object[]{json,Integer.valueOf(code)/10000,code});
    }

    public void insert(String code,String json){
        template.update("INSERT INTO `t_region_geojson` (`code`,`provinceCode`,`geoJSON`) VALUES (?,?,?)"
        ,new Object[]{code,Integer.valueOf(code)/10000,json});
    }
}

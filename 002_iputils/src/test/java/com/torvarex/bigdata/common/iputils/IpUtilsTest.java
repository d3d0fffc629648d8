package com.torvarex.bigdata.common.iputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class IpUtilsTest {

    @Test
    void getRegionLooksUpTheRangeOfTheAddress() {
        // 1.2.3.0/24: subdivision code in Constant.provinceMap, Chinese city name ending in 市
        Region guangzhou = IpUtils.getRegion("1.2.3.4");
        assertEquals("中国", guangzhou.getCountry());
        assertEquals("广东", guangzhou.getProvince());
        assertEquals("广州", guangzhou.getCity());

        // 5.6.7.0/24: code not in the map and no Chinese city name, so English names
        Region losAngeles = IpUtils.getRegion("5.6.7.8");
        assertEquals("美国", losAngeles.getCountry());
        assertEquals("California", losAngeles.getProvince());
        assertEquals("Los Angeles", losAngeles.getCity());

        // in no range
        assertNull(IpUtils.getRegion("9.9.9.9"));
    }
}

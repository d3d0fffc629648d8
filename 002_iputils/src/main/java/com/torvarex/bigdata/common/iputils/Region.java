/*
 * Plain holder for the country, province and city names of a looked-up location. Each is set
 * through its setter and stays null until set.
 */
package com.torvarex.bigdata.common.iputils;

/**
 * 国家/省份/城市.
 */
public class Region {

    private String country;

    private String province;

    private String city;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

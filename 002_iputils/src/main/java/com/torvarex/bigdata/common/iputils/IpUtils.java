/*
 * Turns an IP address or host string into a Region holding a country, a province and a city. It
 * reads a GeoLite2 City database bundled on the classpath. A reader is built once, in the static
 * initialiser, and shared by every call. getRegion queries it and hands the response to three
 * helpers, which prefer Chinese names and fall back to English ones.
 */
package com.torvarex.bigdata.common.iputils;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CityResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

public class IpUtils {

    /**
     * If building the reader throws IOException, the stack trace is printed and reader stays null.
     */
    private static DatabaseReader reader  = null;

    private static InputStream is = null;

    static {
        try {
            is = IpUtils.class.getClassLoader().getResourceAsStream("GeoLite2-City.mmdb");
            reader = new DatabaseReader.Builder(is).build();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the lookup throws IOException or GeoIp2Exception. That covers an
     * unresolvable host and an address with no entry in the database.
     */
    public static Region getRegion(String ip){
        try {
            InetAddress ipAddress = InetAddress.getByName(ip);
            CityResponse response = reader.city(ipAddress);
            String country = country(response);
            String province = province(response);
            String city = city(response);
            Region region = new Region();
            region.setCity(city);
            region.setCountry(country);
            region.setProvince(province);
            return  region;
        } catch (IOException e) {
        } catch (GeoIp2Exception e) {
        }
        return null;
    }


    private static String country(CityResponse response){
        return response.getCountry().getNames().get("zh-CN");
    }

    private static String province(CityResponse response){
        // Uses the deepest subdivision's ISO code. For example, "GD" maps to 广东.
        String isoCode = response.getMostSpecificSubdivision().getIsoCode();
        return  Constant.provinceMap.get(isoCode) != null ? Constant.provinceMap.get(isoCode): response.getMostSpecificSubdivision().getNames().get("en");
    }

    private static String city(CityResponse response){
        String city = response.getCity().getNames().get("zh-CN");
        // strip a trailing "市" suffix
        if(city != null && city.lastIndexOf("市") > 0 && city.endsWith("市")){
            city = city.substring(0,city.length()-1);
        }
        // When there is no Chinese city name, the English name is returned instead, which may
        // itself be null.
        return city != null ? city : response.getCity().getNames().get("en");
    }


}

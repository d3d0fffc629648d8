/*
 * Loads two keyword lists, one for content filtering and one for district filtering, from text
 * files on the classpath and holds them in a single eagerly created instance. Calling init() reads
 * /config/contentfilter.txt and then /config/districtfilter.txt, appending every line to the
 * matching list. Callers reach the lists through getInstance() and the two getters. Each further
 * init() call appends the file lines again, so entries repeat.
 */
package com.torvarex.bigdata.haiheservice.xz;

import com.torvarex.bigdata.haiheservice.ConfigureUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 阿里数据清洗过滤过滤器，目前只做了 内容过滤和地区过滤
 */
public class AliDataFilterManager {

    private static Logger logger = LogManager.getLogger(AliDataFilterManager.class);

    private static AliDataFilterManager manager = new AliDataFilterManager();

    public static AliDataFilterManager getInstance() {
        return manager;
    }

    /**
     * Being static and synchronized, it locks on the class, so concurrent init() calls cannot
     * interleave their appends to the lists.
     */
    public synchronized static void init() {
        manager.initFilter();
    }

    private AliDataFilterManager() {

    }

    /**
     * 内容过滤key词表
     */
    private List<String> contentFilterStrList = new ArrayList<>();
    /**
     * 地区过滤key词表
     */
    private List<String> districtFilterStrList = new ArrayList<>();

    /**
     * Returns an empty list for a missing classpath resource. After a read error it keeps the
     * lines read so far. Lines are stored as read, blank ones included.
     */
    private List<String> fileReader(String resource){
        List<String> list = new ArrayList<>();
        if(!StringUtils.isEmpty(resource)){
            // The leading slash makes the path absolute from the classpath root, resolved through
            // ConfigureUtils' class loader.
            InputStream in = ConfigureUtils.class.getResourceAsStream(resource);
            if(in != null){
                // Closing the reader also closes the resource stream it wraps.
                try( InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                     BufferedReader bufferedReader = new BufferedReader(reader);
                ) {
                    String temp = null;
                    while((temp = bufferedReader.readLine())!=null){
                        list.add(temp);
                    }
                }catch (Exception e){
                    logger.error("fileReader error",e);
                }
            }
        }
        return  list;
    }

    public List<String> getContentFilterStrList() {
        // Returns the live list, so changes made by a caller show up for every other user of the
        // manager.
        return contentFilterStrList;
    }

    public List<String> getDistrictFilterStrList() {
        return districtFilterStrList;
    }

    private void initContentFilter(){
        // The file is read from config/ on the classpath, so it is found inside the jar as well.
        contentFilterStrList.addAll(fileReader("/config/contentfilter.txt"));
        logger.info("loaded contentfilter.txt size="+contentFilterStrList.size());
    }

    private void initDistrictfilter(){
        districtFilterStrList.addAll(fileReader("/config/districtfilter.txt"));
        logger.info("loaded districtfilter.txt size="+districtFilterStrList.size());
    }

    /**
     * Content words load before district words; the two lists are independent, so the order only
     * affects the log output.
     */
    private void initFilter(){
        initContentFilter();
        initDistrictfilter();
    }
}

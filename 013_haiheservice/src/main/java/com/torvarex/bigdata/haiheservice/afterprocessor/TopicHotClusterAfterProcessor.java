/*
 * Merges facet results whose names reduce to the same key, sums their counts, and rewrites the
 * caller's list in place, sorted by count from high to low. A static block runs once when the
 * class loads and reads config/shieldkeywords.txt from the classpath root into the shared
 * provinceList. Each line of that file is split on "=" and every piece is kept. getName splits a
 * name on "_" or "-". It skips leading pieces that are blank or in provinceList, but names whose
 * first piece starts with a Latin letter or a digit 1–9 keep their full text.
 */
package com.torvarex.bigdata.haiheservice.afterprocessor;

import com.torvarex.bigdata.haiheservice.bean.FacetResult;
import com.torvarex.bigdata.haiheservice.controller.RegionController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 过滤省份 合并
 */
public class TopicHotClusterAfterProcessor implements IAfterProcessor<List<FacetResult>> {

    private static Logger logger = LogManager.getLogger(TopicHotClusterAfterProcessor.class);

    /**
     * Filled only by the static block. It stays empty if the file is missing or cannot be read,
     * and then getName skips only blank pieces.
     */
    public static final List<String> provinceList = new ArrayList<>();

    static {
        String path=(RegionController.class).getResource("/").getPath()+File.separator+"config"+File.separator+"shieldkeywords.txt";
        try {
            // The URI form decodes escapes such as %20 that the raw URL path keeps. If that
            // conversion fails, the first path is used instead.
            path=new File((RegionController.class).getResource("/").toURI()).getPath()+File.separator+"config"+File.separator+"shieldkeywords.txt";
        } catch (Exception e) {
            logger.warn("resource path conversion error",e);
        }
        File file = new File(path);
        if (file.exists()) {
            try (
                    FileInputStream reader = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, "UTF-8"));
            ) {
                String temp = null;
                while ((temp = bufferedReader.readLine()) != null) {
                    String[] tmps = temp.split("=");
                    provinceList.addAll(Arrays.asList(tmps));

                }
            } catch (Exception e) {
                logger.error("fileReader error",e);
            }
        }
    }

    @Override
    public void process(List<FacetResult> result) {
        List<FacetResult> results = new ArrayList<>();
        Map<String,Long> map = new HashMap<>();
        for (FacetResult facetResult : result) {
            String name = facetResult.getName();
            Long value = facetResult.getValue();
            // Entries with a blank name are dropped, and their counts are not added to any key.
            if(StringUtils.isNotBlank(name)){
                Long count = map.get(getName(name));
                if(count== null){
                    map.put(getName(name),value);
                }else{
                    map.put(getName(name),count+value);
                }
            }
        }
        map.keySet().stream().forEach(x -> {
            FacetResult facetResult = new FacetResult();
            facetResult.setName(x);
            facetResult.setValue(map.get(x));
            results.add(facetResult);
        });
        Collections.sort(results, (a,b) -> {
            return b.getValue().compareTo(a.getValue());
        });
        // The list is cleared and refilled instead of reassigned, so the caller's own list
        // reference holds the merged result.
        result.clear();
        result.addAll(results);
    }

    private String getName(String name){
        // Example: for "X-朝阳" with X in provinceList, split gives ["X","朝阳"]. X is skipped and
        // "朝阳" is returned. If every piece is listed or blank, the last piece is returned.
        String[] split = name.split("_|\\-");
        // Only the first piece is tested, so "abc-北京" keeps the whole name "abc-北京" as its key.
        if(isEnglish(split[0])){
            return name;
        }else if(split.length>1){
            String temp = "";
            for (int i = 0; i < split.length; i++) {
                temp = split[i];
                if(StringUtils.isNotBlank(temp.trim()) && !provinceList.contains(temp)){
                    break;
                }
            }
            return temp;
        }else{
            return split[0];
        }
    }

    private boolean isEnglish(String str){
        // A leading 0 does not match, so "0abc" is not treated as English.
        return str.matches("^[a-zA-Z]+.*|^[1-9]+.*");
    }

    /**
     * Prints true, because the sample starts with a Latin letter and the rest matches ".*".
     */
    public static void main(String[] args) {
        System.out.println("a中jog你123".matches("^[a-zA-Z]+.*|^[1-9]+.*"));
    }

}

/*
 * Serves layout data from JSON files in a local directory. start reads each file with the
 * configured suffix, parses it into a LocalDataPO and groups the records in a map by service name
 * and url. queryData looks up that group and returns the data of the first record whose params
 * match the query's parameter map. stop empties the map, so a later start reloads from disk. The
 * directory must be set before start, and queries made before start or after stop find nothing and
 * return null.
 */
package com.torvarex.bigdata.layoutdata.client.core;

import cn.hutool.core.io.file.FileReader;

import com.torvarex.bigdata.layoutdata.client.po.LocalDataPO;
import com.torvarex.bigdata.layoutdata.client.utils.TemplateEqualsUtils;
import com.torvarex.bigdata.layoutdata.params.DataQueryParams;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDataRepository implements ILayoutDataRepository {
    private Logger logger = LoggerFactory.getLogger(LocalDataRepository.class);
    /**
     * Records grouped by service name and url; filled only by start and cleared by stop.
     */
    private Map<SearchKey, List<LocalDataPO>> pos = new HashMap<>();
    private boolean start = false;
    private ObjectMapper mapper = new ObjectMapper();
    private String parentFilePath;
    private String suffix;

    public LocalDataRepository() {
        // Ignoring unknown properties lets data files carry fields that LocalDataPO does not
        // declare without failing the load.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Default directory, resolved against the working directory; change it with
        // setParentFilePath before start.
        parentFilePath = "layout_data/";
        suffix = ".json";
    }

    /**
     * 查询条件
     */
    private class SearchKey {
        /**
         * 服务名称
         */
        private final String serviceName;
        /**
         * 请求url
         */
        private final String url;

        public SearchKey(String serviceName, String url) {
            this.serviceName = serviceName;
            this.url = url;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int hashCode() {
            // Same "$" join as CacheKey but without the signature, e.g. "app$post/test".
            return (serviceName + "$" + url).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof SearchKey){
                SearchKey searchKey = (SearchKey)obj;
                String serviceName = searchKey.getServiceName();
                String url = searchKey.getUrl();
                return this.serviceName.equals(serviceName) && this.url.equals(url);
            }
            return false;
        }

    }

    public String getParentFilePath() {
        return parentFilePath;
    }

    public void setParentFilePath(String parentFilePath) {
        this.parentFilePath = parentFilePath;
    }

    @Override
    public String queryData(DataQueryParams params) {
        String serviceName = params.getServiceName();
        String url = params.getUrl();
        SearchKey key = new SearchKey(serviceName, url);
        List<LocalDataPO> dataPOs = pos.get(key);
        // Either no file was loaded for this service and url, or the repository is not started.
        if (dataPOs == null || dataPOs.isEmpty())
            return null;
        Map<String, Object> parameterObjs = params.getParameterObj();
        LocalDataPO localDataPO = null;
        // The first match wins, in the order the files were listed during start, so when two files
        // have equal params for one key, only one of them is ever returned.
        for (LocalDataPO po : dataPOs){
            if (TemplateEqualsUtils.equals(po.getParams(), parameterObjs)) {
                localDataPO = po;
                break;
            }
        }
        if (localDataPO != null)
            return localDataPO.getData();
        return null;
    }

    @Override
    public synchronized void start() {
        // A second start is refused rather than reloading, so changed files are picked up only
        // after stop.
        if (start) {
            logger.warn("LocalDataRepository has started!,please stop first!");
            return;
        }
        if (StringUtils.isBlank(parentFilePath))
            throw new IllegalArgumentException("parentFilePath can not be blank");
        File file = new File(parentFilePath);
        if (!file.exists() || !file.canRead())
            throw new IllegalArgumentException("parentFilePath not exist or can not read");
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
        logger.info("files size is[" + files.length + "]");
        if (files.length > 0){
            ObjectReader reader = mapper.readerFor(LocalDataPO.class);
            for (File dataFile : files) {
                String data = FileReader.create(dataFile).readString();
                // Empty or blank files are skipped without logging.
                if (StringUtils.isNotBlank(data)){
                    try {
                        LocalDataPO po = reader.readValue(data);
                        // Records without a service name or url are dropped, since no query could
                        // find them.
                        if (StringUtils.isNotBlank(po.getServiceName()) && StringUtils.isNotBlank(po.getUrl())){
                            SearchKey key = new SearchKey(po.getServiceName(), po.getUrl());
                            List<LocalDataPO> localDataPOs = pos.get(key);
                            if (localDataPOs == null){
                                localDataPOs = new LinkedList<>();
                                pos.put(key, localDataPOs);
                            }
                            localDataPOs.add(po);
                        }
                    } catch (Exception e) {
                        // A file that fails to parse is logged and skipped, and loading continues
                        // with the next file.
                        logger.error("load file[" + dataFile.getAbsolutePath() + "] failed!");
                        logger.error(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        start = true;
    }

    @Override
    public synchronized void stop() {
        if (start){
            pos.clear();
            start = false;
        }
    }
}

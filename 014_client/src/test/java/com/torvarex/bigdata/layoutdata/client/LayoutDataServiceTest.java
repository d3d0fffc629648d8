/*
 * Tests LayoutDataService over three repositories: local JSON files in a temporary directory, a
 * remote stub server with a map-backed cache, and the same stub replying in encrypted form. Each
 * test builds queries with query(), which asks for service app at url post/test in env dev with an
 * id and type [1, 2]. A matching entry must return its data as JSON text, and a non-matching query
 * must return null.
 */
package com.torvarex.bigdata.layoutdata.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.bigdata.layoutdata.client.core.CacheKey;
import com.torvarex.bigdata.layoutdata.client.core.ILayoutDataCache;
import com.torvarex.bigdata.layoutdata.client.core.LocalDataRepository;
import com.torvarex.bigdata.layoutdata.client.core.RemoteDataRepository;
import com.torvarex.bigdata.layoutdata.client.core.RemoteEncryptDataRepository;
import com.torvarex.bigdata.layoutdata.client.service.LayoutDataService;
import com.torvarex.bigdata.layoutdata.params.DataQueryParams;
import com.torvarex.bigdata.stubs.layoutdata.LayoutDataServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayoutDataServiceTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ENTRY =
            "{\"serviceName\":\"app\",\"url\":\"post/test\",\"params\":{\"id\":\"123\"},\"data\":{\"title\":\"头条\"}}";

    /**
     * A fresh mutable map is built on each call, so one test can add keys to its query without
     * touching another.
     */
    private static DataQueryParams query(String id) {
        DataQueryParams params = new DataQueryParams();
        params.setServiceName("app");
        params.setUrl("post/test");
        params.setEnv("dev");
        Map<String, Object> parameterObj = new HashMap<>();
        parameterObj.put("id", id);
        parameterObj.put("type", new ArrayList<>(List.of(1, 2)));
        params.setParameterObj(parameterObj);
        return params;
    }

    @Test
    void localFileMatchingTheParamsTemplate(@TempDir Path dir) throws Exception {
        // test.json gets the template {"id":"123","type":[1,2]}, which the query with id 123 and
        // type [1, 2] matches.
        Files.writeString(dir.resolve("test.json"), ENTRY.replace("\"id\":\"123\"", "\"id\":\"123\",\"type\":[1,2]"),
                StandardCharsets.UTF_8);
        // a template holding an object where the query has a plain value
        Files.writeString(dir.resolve("nested.json"), ENTRY.replace("post/test", "post/nested")
                .replace("\"123\"", "{\"v\":\"123\"}"), StandardCharsets.UTF_8);
        // a template holding a boolean
        Files.writeString(dir.resolve("flag.json"), ENTRY.replace("post/test", "post/flag").replace("\"id\":\"123\"", "\"on\":true"),
                StandardCharsets.UTF_8);
        // The parent path is set before start(), and all three files are already written at that
        // point.
        LocalDataRepository repository = new LocalDataRepository();
        repository.setParentFilePath(dir.toString());
        repository.start();
        LayoutDataService service = new LayoutDataService(repository);

        assertEquals("{\"title\":\"头条\"}", service.getData(query("123")));
        // Changing only the id to 124 yields null.
        assertNull(service.getData(query("124")));
        DataQueryParams nested = query("123");
        nested.setUrl("post/nested");
        // The nested template holds {"v":"123"} where the query has the plain string "123", and
        // the result is null.
        assertNull(service.getData(nested));
        DataQueryParams off = query("123");
        off.setUrl("post/flag");
        off.getParameterObj().put("on", false);
        // The flag template asks for on:true while the query adds on=false, so the lookup returns
        // null.
        assertNull(service.getData(off));
    }

    @Test
    void remoteServiceThenCacheOnSecondCall() throws Exception {
        // Port 0 is passed, and the real port is read back with getPort() to build the url.
        LayoutDataServer server = new LayoutDataServer(0);
        server.add(MAPPER.readTree(ENTRY));
        server.start();
        Map<CacheKey, Object> cached = new HashMap<>();
        RemoteDataRepository repository = new RemoteDataRepository("http://127.0.0.1:" + server.getPort() + "/layout-data");
        // The cache is a plain HashMap: getData reads by CacheKey, putData always stores and
        // reports true, and destory empties the map.
        repository.setCache(new ILayoutDataCache() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getData(CacheKey cacheKey) {
                return (T) cached.get(cacheKey);
            }

            @Override
            public <T> boolean putData(CacheKey cacheKey, T data) {
                cached.put(cacheKey, data);
                return true;
            }

            @Override
            public boolean destory() {
                cached.clear();
                return true;
            }
        });
        repository.start();
        LayoutDataService service = new LayoutDataService(repository);
        try {
            assertEquals("{\"title\":\"头条\"}", service.getData(query("123")));
            // An id of 999 matches no entry on the server and returns null.
            assertNull(service.getData(query("999")));
        } finally {
            server.stop();
        }
        // the service is gone: the second call is answered from the cache
        assertEquals("{\"title\":\"头条\"}", service.getData(query("123")));
        repository.stop();
    }

    @Test
    void encryptedReplyIsDecryptedWithTheToken() throws Exception {
        LayoutDataServer server = new LayoutDataServer(0);
        server.add(MAPPER.readTree(ENTRY));
        // The server and the repository get the same token, and the encrypted reply is expected to
        // decode into the plain data.
        server.setToken("layout-token");
        server.start();
        try {
            RemoteEncryptDataRepository repository =
                    new RemoteEncryptDataRepository("http://127.0.0.1:" + server.getPort() + "/layout-data");
            repository.setToken("layout-token");
            repository.start();
            assertEquals("{\"title\":\"头条\"}", new LayoutDataService(repository).getData(query("123")));
        } finally {
            server.stop();
        }
    }
}

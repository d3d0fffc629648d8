/*
 * Checks that RollingLogManager.log writes each Log record as one JSON line in the file the record
 * names. A record can wrap any object, here a bean read through its getters and a map. The file is
 * read back from the temporary directory.
 */
package com.torvarex.bigdata.common.log.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RollingLogManagerTest {

    /**
     * Bean whose getters supply the url and count properties of the expected JSON.
     */
    public static class Visit {
        private final String url;
        private final int count;

        Visit(String url, int count) {
            this.url = url;
            this.count = count;
        }

        public String getUrl() {
            return url;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Pairs a target file name with the object to serialize.
     */
    private static <T> Log<T> record(String file, T object) {
        Log<T> log = new Log<>();
        log.setWriteFileName(file);
        log.setObject(object);
        return log;
    }

    @Test
    void logWritesOneJsonLinePerRecord(@TempDir Path dir) throws Exception {
        Path tmp = Files.createDirectory(dir.resolve("tmp"));
        Path dest = Files.createDirectory(dir.resolve("dest"));
        // The destination directory is passed first and the temporary one second; the assertion
        // reads the lines from tmp.
        RollingLogManager manager = new RollingLogManager(dest.toString(), tmp.toString());

        List<Log<Object>> records = Arrays.asList(
                record("events.log", new Visit("/news", 3)),
                record("events.log", Collections.singletonMap("word", "天气")));
        manager.log(records);

        // Two records for the same file give two lines in record order. The Chinese value is
        // compared after reading the file as UTF-8.
        assertEquals(Arrays.asList("{\"url\":\"/news\",\"count\":3}", "{\"word\":\"天气\"}"),
                Files.readAllLines(tmp.resolve("events.log"), StandardCharsets.UTF_8));
    }
}

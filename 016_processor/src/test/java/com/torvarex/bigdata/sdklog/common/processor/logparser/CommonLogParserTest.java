/*
 * Tests CommonLogParser end to end. A batch sent as a JSON array of log strings, or a single log,
 * is parsed, and encrypted bodies are decrypted with the app secret. Fields are flattened and
 * merged with the app's tenant, and validators sort the logs into results or reasons. Each reason
 * carries its errors and the exact original text of its element. Only k1, and k2 in the last test,
 * resolve to an SDKContext; the lookup returns null for any other key.
 */
package com.torvarex.bigdata.sdklog.common.processor.logparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvarex.bigdata.sdklog.common.processor.bean.LogParserResult;
import com.torvarex.bigdata.sdklog.common.processor.bean.Reason;
import com.torvarex.bigdata.sdklog.common.processor.constant.Constant;
import com.torvarex.bigdata.sdklog.common.processor.context.SDKContext;
import com.torvarex.bigdata.sdklog.common.processor.validator.ValidatorManager;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.CommonLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommonLogParserTest {

    private static final String SECRET = "app-secret-1";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static CommonLogParser parser() {
        CommonLogParser parser = new CommonLogParser(
                appKey -> "k1".equals(appKey) ? new SDKContext("k1", SECRET, "t9") : null);
        ValidatorManager validators = new ValidatorManager();
        // Reads the flattened eventName and adds an error when isOverEnum reports it outside the
        // allowed names; here Bogus fails while PageEvent and AppEvent pass.
        validators.register((log, reason) -> {
            Object eventName = log.getFlatMap().get(Constant.LogBodyField.eventName.getFieldName());
            if (Constant.LogBodyField.eventName.isOverEnum(eventName == null ? null : eventName.toString())) {
                reason.addError("eventName not allowed[" + eventName + "]");
            }
        });
        parser.setValidatorManager(validators);
        parser.setDebug(true);
        return parser;
    }

    private static String encrypted(String plain) {
        // The MD5 hex of the secret is cut to characters 8 to 24, giving a 16-byte AES key, and
        // the cipher bytes are Base64 encoded into the body string.
        byte[] key = SecureUtil.md5(SECRET).substring(8, 24).getBytes(StandardCharsets.UTF_8);
        return Base64.encode(SecureUtil.aes(key).encrypt(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void plainAndEncryptedLogsOfABatch() throws Exception {
        // A plain body (encrypt 0) with its own tenantId of other; articleId carries spaces to
        // show trimming.
        String plain = "{\"appKey\":\"k1\",\"encrypt\":\"0\",\"tenantId\":\"other\","
                + "\"body\":{\"eventName\":\"PageEvent\",\"data\":{\"articleId\":\" a1 \"}}}";
        String aes = "{\"appKey\":\"k1\",\"encrypt\":\"1\",\"body\":\""
                + encrypted("{\"eventName\":\"AppEvent\",\"dateTime\":1600000000000,\"list\":[\"x\"]}") + "\"}";
        // An encrypt value of 7 with no body is expected to fail with parse failed.
        String broken = "{\"appKey\":\"k1\",\"encrypt\":\"7\"}";

        // The logs are serialized as a JSON array of strings, so each element is the raw text of
        // one log.
        LogParserResult result = parser().parse(MAPPER.writeValueAsString(List.of(plain, aes, broken)));

        List<CommonLog> logs = result.getCommonLogs();
        // The broken element is dropped, and the other two keep their input order.
        assertEquals(2, logs.size());
        Map<String, Object> first = logs.get(0).getMergedMap();
        assertEquals("PageEvent", first.get("eventName"));
        assertEquals("a1", first.get("data.articleId"));
        // tenantId comes from the app context as t9, replacing the other sent in the log.
        assertEquals("t9", first.get("tenantId"));
        Map<String, Object> second = logs.get(1).getMergedMap();
        assertEquals("AppEvent", second.get("eventName"));
        // The decrypted number stays a Long, and the array element is flattened to the key
        // list[0].
        assertEquals(1600000000000L, second.get("dateTime"));
        assertEquals("x", second.get("list[0]"));
        // the element that failed to parse is reported with its own text
        assertEquals(1, result.getReason().size());
        assertEquals(List.of("parse failed"), result.getReason().get(0).getErrors());
        assertEquals(broken, result.getReason().get(0).getOriginal());
    }

    @Test
    void invalidFieldIsReportedWithItsReason() {
        String log = "{\"appKey\":\"k1\",\"encrypt\":\"1\",\"body\":\"" + encrypted("{\"eventName\":\"Bogus\"}") + "\"}";

        // A single log object, not an array, is accepted too.
        LogParserResult result = parser().parse(log);

        // The log that fails validation is left out of the results and reported with its original
        // text.
        assertTrue(result.getCommonLogs().isEmpty());
        Reason reason = result.getReason().get(0);
        assertEquals(List.of("eventName not allowed[Bogus]"), reason.getErrors());
        assertEquals(log, reason.getOriginal());
    }

    @Test
    void validatorRegisteredWithNoFieldsChecksEveryLog() throws Exception {
        CommonLogParser parser = parser();
        // Registering with an empty field map makes the validator run on every log, so the log
        // without data.articleId is rejected.
        parser.getValidatorManager().registerFieldValidator((log, reason) -> {
            if (!log.getFlatMap().containsKey("data.articleId")) {
                reason.addError("articleId missing");
            }
        }, Map.of());
        String valid = "{\"appKey\":\"k1\",\"encrypt\":\"0\",\"body\":{\"eventName\":\"PageEvent\",\"data\":{\"articleId\":\"a1\"}}}";
        String invalid = "{\"appKey\":\"k1\",\"encrypt\":\"0\",\"body\":{\"eventName\":\"PageEvent\"}}";

        LogParserResult result = parser.parse(MAPPER.writeValueAsString(List.of(valid, invalid)));

        assertEquals(1, result.getCommonLogs().size());
        assertEquals("a1", result.getCommonLogs().get(0).getMergedMap().get("data.articleId"));
        assertEquals(List.of("articleId missing"), result.getReason().get(0).getErrors());
        assertEquals(invalid, result.getReason().get(0).getOriginal());
    }

    @Test
    void withoutValidatorManagerTheDecryptedLogsAreReturned() throws Exception {
        // No ValidatorManager is set here, and k2 maps to tenant t2.
        CommonLogParser parser = new CommonLogParser(appKey -> "k1".equals(appKey)
                ? new SDKContext("k1", SECRET, "t9") : "k2".equals(appKey) ? new SDKContext("k2", "s2", "t2") : null);
        String plain = "{\"appKey\":\"k2\",\"encrypt\":\"0\",\"body\":{\"eventName\":\"PageEvent\"}}";
        String aes = "{\"appKey\":\"k1\",\"encrypt\":\"1\",\"body\":\""
                + encrypted("{\"eventName\":\"Bogus\"}") + "\"}";

        LogParserResult result = parser.parse(MAPPER.writeValueAsString(List.of(plain, aes)));

        List<CommonLog> logs = result.getCommonLogs();
        assertEquals(2, logs.size());
        assertEquals("t2", logs.get(0).getMergedMap().get("tenantId"));
        assertEquals("Bogus", logs.get(1).getMergedMap().get("eventName"));
        // Without validators the Bogus event passes, and no reasons are produced.
        assertTrue(result.getReason().isEmpty());
    }
}

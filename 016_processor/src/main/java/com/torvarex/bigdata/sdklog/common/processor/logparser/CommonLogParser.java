/*
 * Turns a raw SDK log payload into validated CommonLog objects in three stages: parse, resolve and
 * decrypt, then validate. parse reads either one JSON object or a JSON array of strings, each
 * string holding one log. Every log then needs a non-blank app key that AppKeyManager resolves to
 * an SDKContext; that context supplies the tenant id stamped on the log and the app secret used to
 * decrypt AES logs. Surviving logs pass through the optional ValidatorManager and end up in a
 * LogParserResult. Failures from the first two stages become Reason entries only in debug mode,
 * while validation errors and warnings are always recorded.
 */
package com.torvarex.bigdata.sdklog.common.processor.logparser;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;

import com.torvarex.bigdata.sdklog.common.processor.appkey.AppKeyManager;
import com.torvarex.bigdata.sdklog.common.processor.context.SDKContext;
import com.torvarex.bigdata.sdklog.common.processor.validator.ValidatorManager;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.AESEncryptLog;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.CommonLog;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.EncryptLog;
import com.torvarex.bigdata.sdklog.common.processor.validator.bean.TextLog;
import com.torvarex.bigdata.sdklog.common.processor.validator.utils.MapStringValueTrimUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.wnameless.json.base.JacksonJsonValue;
import com.github.wnameless.json.flattener.JsonFlattener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CommonLogParser {
    /**
     * Controls only addReson. Validation reasons are added directly to the result whatever this
     * flag says.
     */
    private boolean debug;
    /**
     * One mapper serves every parse call. The constructor turns off failure on unknown properties,
     * so extra keys in a log are ignored instead of failing it.
     */
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Optional; while it is null, parse returns every decrypted log without validation.
     */
    private ValidatorManager validatorManager;

    private AppKeyManager appKeyManager;


    public CommonLogParser(AppKeyManager appKeyManager) {
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.appKeyManager = appKeyManager;
    }

    /**
     * Only msg reaches the reason; original is not used.
     */
    public void addError(String msg, String original, com.torvarex.bigdata.sdklog.common.processor.bean.Reason reason) {
        reason.addErrors(msg);
    }

    /**
     * Returns the same EncryptLog object with its flat map filled in. Returns null for a non-AES
     * log, a blank body, a decrypted text that is not a JSON object, or JSON that fails to parse.
     * Exceptions from Base64 decoding or the cipher are not caught here and go up to parse.
     */
    private CommonLog decryptLog(EncryptLog encryptLog, String secret) {
        if (encryptLog instanceof AESEncryptLog) {
            String body = ((AESEncryptLog) encryptLog).getBody();
            if (body != null) {
                body = body.trim();

                if (body.length() > 0) {
                    // Line breaks are removed before Base64 decoding so that wrapped payloads
                    // decode as one block.
                    body = body.replaceAll("\r|\n", "");
                    // AES key: middle 16 hex chars of the secret's MD5
                    String deSecret = SecureUtil.md5(secret).substring(8, 24);
                    byte[] base64Byte = Base64.decode(body.getBytes(Charset.forName("utf-8")));
                    // The key is 16 ASCII chars, so 16 bytes, which selects AES-128.
                    byte[] decryptByte = SecureUtil.aes(deSecret.getBytes(Charset.forName("UTF-8"))).decrypt(base64Byte);
                    String decryptBody = null;
                    try {
                        // The JVM always supports UTF-8, so decryptBody is set whenever decryption
                        // succeeded.
                        decryptBody = new String(decryptByte, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (StringUtils.isNotBlank(decryptBody)) {
                        char prefix = decryptBody.charAt(0);
                        char suffix = decryptBody.charAt(decryptBody.length() - 1);
                        // A cheap shape test before full parsing: the text must start with { and
                        // end with }.
                        if (prefix == '{' && suffix == '}') {
                            JsonNode node = null;
                            try {
                                node = mapper.reader().readTree(decryptBody);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (node != null) {
                                JacksonJsonValue jsonValue = new JacksonJsonValue(node);
                                // Nested JSON becomes one map with dot-joined keys, and string
                                // values are trimmed, so data.articleId and similar keys can be
                                // checked against the Constant fields.
                                Map<String, Object> flatValues = MapStringValueTrimUtils.trimString(JsonFlattener.flattenAsMap(jsonValue));
                                encryptLog.setFlatMap(flatValues);
                                return encryptLog;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public ValidatorManager getValidatorManager() {
        return validatorManager;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * In non-debug mode every reason passed here is dropped, so a rejected log vanishes without a
     * trace.
     */
    private void addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason reason,
                          com.torvarex.bigdata.sdklog.common.processor.bean.LogParserResult result) {
        if (debug && reason != null && result != null) {
            result.addReason(reason);
        }
    }

    public com.torvarex.bigdata.sdklog.common.processor.bean.LogParserResult parse(String value) {
        com.torvarex.bigdata.sdklog.common.processor.bean.LogParserResult result =
                new com.torvarex.bigdata.sdklog.common.processor.bean.LogParserResult();
        if (value != null) {
            value = value.trim();
        }
        // Null and all-whitespace input both count as length 0, and the result then keeps its
        // empty log list.
        int length = value == null ? 0 : value.length();
        if (length == 0) {
            addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                    .addError("value length is 0")
                    .setOriginal(value), result);
            return result;
        }
        List<CommonLog> commonLogs = new LinkedList<>();
        char prefix = value.charAt(0);
        char suffix = value.charAt(length - 1);
        // The payload shape is decided only by its first and last char: [ ... ] is read as an
        // array, { ... } as a single log, and anything else, such as abc or {...], is rejected.
        if (prefix == '[' && suffix == ']') {
            List<String> logs = null;

            try {
                // Each array element must be a string holding one log's JSON text. If the whole
                // array fails to read, logs stays null and no log is produced.
                logs = mapper.readerFor(new TypeReference<List<String>>() {
                }).readValue(value);
            } catch (IOException e) {
                e.printStackTrace();
                addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                        .addError("parse failed")
                        .setOriginal(value), result);
            }
            if (logs != null && logs.size() > 0) {
                // Elements are parsed one by one, so a bad element records a reason and is skipped
                // while the others go on.
                for (String log : logs) {
                    try {
                        CommonLog commonLog = mapper.readerFor(CommonLog.class).readValue(log);
                        // The raw text is kept so that every later reason for this log can quote
                        // it.
                        commonLog.setOriginal(log);
                        commonLogs.add(commonLog);
                    } catch (IOException e) {
                        addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                                .addError("parse failed")
                                .setOriginal(log), result);
                    }
                }
            }
        } else if (prefix == '{' && suffix == '}') {
            try {
                CommonLog commonLog = mapper.readerFor(CommonLog.class).readValue(value);
                commonLog.setOriginal(value);
                commonLogs.add(commonLog);
            } catch (IOException e) {
                e.printStackTrace();
                addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                        .addError("parse failed")
                        .setOriginal(value), result);
            }

        } else {
            addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                    .addError("not array or object")
                    .setOriginal(value), result);
        }

        // Second stage: app key, context, tenant and decryption, for each parsed log.
        if (!commonLogs.isEmpty()) {
            List<CommonLog> decryptLogs = new LinkedList<>();
            for (CommonLog commonLog : commonLogs) {
                if (StringUtils.isBlank(commonLog.getAppKey())) {
                    addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                            .addError("app key is blank[" + commonLog.getAppKey() + "]")
                            .setOriginal(commonLog.getOriginal()), result);
                    continue;
                }

                // A missing context drops the log, because without it there is neither a tenant id
                // nor a secret to decrypt with.
                SDKContext sdkContext = appKeyManager.getSDKContext(commonLog.getAppKey());
                if (sdkContext == null) {
                    addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                            .addError("can not get appKey context[" + commonLog.getAppKey() + "]")
                            .setOriginal(commonLog.getOriginal()), result);
                    continue;
                }

                // The tenant id always comes from the app key's context and overwrites any value
                // the log carried; this happens before decryption and validation.
                commonLog.setTenantId(sdkContext.getTenantId());
                // The runtime subtype picks the branch. Text logs pass as they are, encrypted logs
                // are decrypted, and a log of any other type is dropped with no reason recorded.
                if (commonLog instanceof TextLog) {
                    decryptLogs.add(commonLog);
                } else if (commonLog instanceof EncryptLog) {
                    CommonLog textLog = null;
                    try {
                        // The per-app secret from the context is the input for the AES key derived
                        // in decryptLog.
                        textLog = decryptLog((EncryptLog) commonLog, sdkContext.getAppSecret());
                        if (textLog != null) {
                            decryptLogs.add(textLog);
                        } else {
                            addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                                    .addError("can not decrypt")
                                    .setOriginal(commonLog.getOriginal()), result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                                .addError(e.getMessage())
                                .setOriginal(commonLog.getOriginal()), result);
                    }

                }
            }

            // Third stage: each decrypted log is validated on its own.
            if (validatorManager != null) {
                com.torvarex.bigdata.sdklog.common.processor.bean.Reason validateReason = null;
                LinkedList<CommonLog> filterLog = new LinkedList<>();
                for (CommonLog log : decryptLogs) {
                    try {
                        // A validator exception drops only this log, and continue stops the value
                        // from an earlier iteration from being checked below.
                        validateReason = validatorManager.validate(log);
                    } catch (Exception e) {
                        addReson(com.torvarex.bigdata.sdklog.common.processor.bean.Reason.newInstance()
                                .addError(e.getMessage())
                                .setOriginal(log.getOriginal()), result);
                        continue;
                    }
                    // Errors drop the log, warnings keep it, and both reasons are added even when
                    // debug is off. A null reason keeps the log silently.
                    if (validateReason != null && validateReason.hasError()) {
                        result.addReason(validateReason.setOriginal(log.getOriginal()));
                        continue;
                    } else if (validateReason != null && validateReason.hasWarn()) {
                        result.addReason(validateReason.setOriginal(log.getOriginal()));
                    }

                    filterLog.add(log);
                }
                // Only logs without validation errors reach the result.
                result.setCommonLogs(filterLog);
            } else {
                result.setCommonLogs(decryptLogs);
            }

        }
        // When no log survived the first stage, commonLogs stays the empty list from
        // LogParserResult.
        return result;
    }

    /**
     * Read on each addReson call, so a change applies to later reasons only.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    public void setValidatorManager(ValidatorManager validatorManager) {
        this.validatorManager = validatorManager;
    }

}

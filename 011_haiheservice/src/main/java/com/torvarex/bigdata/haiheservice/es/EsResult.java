/*
 * Generic response envelope holding a result value, a success flag, display messages, separate
 * error details, an error code and free-form extras. The failure paths keep the flag and the code
 * in step, because setSuccess(false) and both addFailureMessage methods set code 500. getMessage
 * renders the message list for display, translating entries written as a ${key} placeholder
 * through the locale message utility. getUntranslatedMessage returns the raw keys instead.
 */
package com.torvarex.bigdata.haiheservice.es;

import com.taobao.kelude.common.i18n.CommonLocaleMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class EsResult<T> {

    /**
    * 解析 ${xxx} 这样的临位符的正则
    * */
    private final static Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{(\\w*)\\}");

    /**
     * 是否成功:默认正常
     */
    private boolean success = true;

    /**
     * 返回消息
     */
    private List<String> messages = new LinkedList<String>();

    /**
     * 返回的具体错误信息信息
     */
    private List<String> errorMessages = new LinkedList<String>();

    /**
     * 消息上下文，参考 {@link java.text.MessageFormat}
     */
    private Map<Integer, List<String>> messageContext = new HashMap<>();

    /**
     * 返回值
     */
    private T result;

    /**
     * 错误码
     */
    private Integer errorCode;

    /**
     * 其他属性
     */
    private Object other;

    /**
     * 消息码
     */
    private String msgCode;

    /**
     * 消息详细信息
     */
    private String msgInfo;

    /**
     * Code written by setSuccess(false) and by both addFailureMessage methods.
     */
    public static final Integer ERROR_CODE = 500; //错误码

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public EsResult() {
        super();
        setResult(null);
    }

    public EsResult(T t) {
        super();
        setResult(t);
    }

    public EsResult(String failMessage) {
        super();
        addFailureMessage(failMessage);
    }

    public EsResult(T t, boolean succeed, String msg) {
        super();
        setResult(t);
        setSuccess(succeed);
        messages.add(msg);
    }

    public EsResult(T t, boolean succeed, String msg, Object other) {
        super();
        setResult(t);
        setSuccess(succeed);
        messages.add(msg);
        setOther(other);
    }

    public EsResult(T t, boolean succeed, List<String> msg) {
        super();
        setResult(t);
        setSuccess(succeed);
        // The caller's list is stored directly, so later addMessage calls append to that same
        // list, and a null list makes getMessage throw.
        messages = msg;
    }

    public EsResult(T t, boolean succeed, String msg, Integer code) {
        this(t,succeed,msg);
        // The code is set after the three-argument constructor, so it replaces the 500 that
        // setSuccess(false) would leave.
        setErrorCode(code);
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
        // Only false touches the code; switching back to true leaves an earlier 500 in place.
        if(!success){
            setErrorCode(ERROR_CODE);
        }
    }

    public void fail(){
        // Unlike setSuccess(false), this leaves errorCode unchanged.
        this.success = false;
    }

    public void success(){
        this.success = true;
    }

    /**
     * 返回结果信息
     *
     * @return
     */
    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /**
     * 错误信息信息
     *
     * @return
     */
    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     * 添加一条返回结果信息
     *
     * @param message
     */
    public void addMessage(String message) {
        this.messages.add(message);
    }

    /**
     * 批量添加返回结果信息
     *
     * @param messages
     */
    public void addMessages(List<String> messages) {
        this.messages.addAll(messages);
    }

    /**
     * 失败信息
     *
     * @param message
     */
    public void addFailureMessage(String message) {
        // Marks failure, records the message both in the list and in msgInfo, and forces code 500,
        // overwriting any earlier code.
        this.success = false;
        this.messages.add(message);
        this.errorCode = ERROR_CODE;
        this.msgInfo = message;
    }

    /**
     * 失败信息，错误信息
     * @param message
     * @param errorMessage
     */
    public void addFailureMessage(String message, String errorMessage) {
        this.success = false;
        this.messages.add(message);
        // The only place here that adds to errorMessages, which keeps details apart from the
        // display messages.
        this.errorMessages.add(errorMessage);
        this.errorCode = ERROR_CODE;
        this.msgInfo = message;
    }

    /**
     * 返回结果:当存在多个返回消息时 以","隔开
     */
    public String getMessage() {
        List<String> translatedMessages = new ArrayList<String>();
        final int sz = messages.size();
        for (int i = 0; i < sz; i++) {
            String untranslated = messages.get(i);
            // messageContext is keyed by message position and supplies the arguments for message
            // i, or null when none were registered. For example, ["${notFound}", "plain"] looks up
            // notFound and passes "plain" through unchanged.
            List<String> ctx = messageContext.get(i);
            String tanslated = translate(untranslated, ctx);
            translatedMessages.add(tanslated);
        }
        // Joined with a bare comma and no space; null entries become "" through translate.
        return StringUtils.join(translatedMessages, ",");
    }

    /**
     * 返回未经翻译过的消息，即消息码。
     * @return
     */
    public String getUntranslatedMessage() {
        // Raw keys joined with a comma; StringUtils.join renders null elements as empty strings.
        return StringUtils.join(this.messages, ",");
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    private String translate(String untranslated, List<String> context) {
        if (untranslated == null) {
            return "";
        }
        Matcher matchResult = PLACEHOLDER_PATTERN.matcher(untranslated);
        if (matchResult.matches()) {
            String RES_ID = matchResult.group(1);
            // The key is passed in both of the first two positions, and the whole context list
            // becomes a single element of the argument array, not one argument per entry.
            return CommonLocaleMessageUtils.getMessage(RES_ID, RES_ID, new Object[]{context});
        } else {
            return untranslated;
        }
    }

}

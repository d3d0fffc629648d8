/*
 * Serves captcha images over JSON POST endpoints and keeps the expected answer in the HTTP
 * session. A client first calls the session endpoint, which creates the session. Both image
 * endpoints look up the session without creating one, and they fail with a session error if it is
 * absent. Each image call generates a four-character code and stores it lowercased under a session
 * key chosen by the endpoint. It then draws the code as generated into an image, returned as
 * Base64 in a CodeResult, and any exception becomes a generic failure result.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.VerifyCodeUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 验证获取
 * @ProjectName haiheservice
 */
@RestController
public class VerifyCodeController {

    private static Logger logger = LogManager.getLogger(VerifyCodeController.class);

    /**
     * Upper limits on the requested image size; larger values are cut down to these, so a width of
     * 1500 becomes 1000.
     */
    private static final int MAX_VERIFY_CODE_WIDTH = 1000;
    private static final int MAX_VERIFY_CODE_HEIGHT = 500;

    /**
     * Parses the requested size and caps it at max; a non-numeric string throws
     * NumberFormatException, which the callers' catch turns into a get_data_failed result.
     */
    private static int boundedSize(String value, int max) {
        return Math.min(Integer.valueOf(value), max);
    }


    @RequestMapping(value = "/verify/getSessionId", method = RequestMethod.POST, consumes = "application/json")
    public Object getSessionId(HttpServletRequest request) {
        // getSession() creates a session when none exists, which is what lets the image endpoints
        // later find one with getSession(false).
        HttpSession session = request.getSession();
        logger.info("code sessionId=" + session.getId());
        return new CodeResult(CodeResult.Code.Success);
    }

    /**
     * 参数 width ,height
     */
    @RequestMapping(value = "/getVerifyCode", method = RequestMethod.POST, consumes = "application/json")
    public Object getVerifyCode(@RequestBody Map<String, String> params, HttpServletRequest request) {

        String width = params.get("width");
        String height = params.get("height");
        // Both sizes fall back together: if only one is missing, the other is discarded too, so
        // width "120" with no height yields 80 by 34.
        if (StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
            width = "80";
            height = "34";
        }
        try {
            // 生成随机字串
            String verifyCode = VerifyCodeUtils.generateVerifyCode(4);
            // 存入会话session
            HttpSession session = request.getSession(false);
            if (session == null) {
                return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("session_id_error"));
            }
            logger.info("code sessionId=" + session.getId());

            // Stored lowercased under "code" while the image shows the code as generated; each new
            // request overwrites the previous value.
            session.setAttribute("code",verifyCode.toLowerCase());

            // Size parsing happens after the code is stored, so a bad width still replaces the
            // session code before the failure is returned.
            String imageBase64 = VerifyCodeUtils.outputImage(boundedSize(width, MAX_VERIFY_CODE_WIDTH), boundedSize(height, MAX_VERIFY_CODE_HEIGHT),
                    verifyCode);
            if(imageBase64 != null){
                CodeResult result = new CodeResult(CodeResult.Code.Success);
                result.setResult(imageBase64);
                return result;
            }else {
                return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
            }

        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }

    }

    /**
     * 获取验证码
     * 参数 width ,height
     */
    @RequestMapping(value = "/{type}/getVerifyCode", method = RequestMethod.POST, consumes = "application/json")
    public Object getVerifyCodeByType(@RequestBody Map<String, String> params, @PathVariable(name = "type") String type, HttpServletRequest request) {

        String width = params.get("width");
        String height = params.get("height");
        if (StringUtils.isEmpty(width) || StringUtils.isEmpty(height)) {
            width = "80";
            height = "34";
        }
        try {
            // 生成随机字串
            String verifyCode = VerifyCodeUtils.generateVerifyCode(4);
            // 存入会话session
            HttpSession session = request.getSession(false);
            if (session == null) {
                return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("session_id_error"));
            }
            logger.info("getVerifyCode sessionId=" + session.getId());
            // Only these two path values store a code and draw an image, each under its own
            // session key, so the two flows do not overwrite each other or the plain "code"
            // attribute.
            if("forgetPwd".equals(type)){
                session.setAttribute("forgetPwd-code",verifyCode.toLowerCase());
            }
            else if("modifyPwd".equals(type)){
                session.setAttribute("modifyPwd-code",verifyCode.toLowerCase());
            }
            else {
                return null;
            }

            String imageBase64 = VerifyCodeUtils.outputImage(boundedSize(width, MAX_VERIFY_CODE_WIDTH), boundedSize(height, MAX_VERIFY_CODE_HEIGHT),
                    verifyCode);
            if(imageBase64 != null){
                CodeResult result = new CodeResult(CodeResult.Code.Success);
                result.setResult(imageBase64);
                return result;
            }else {
                return new CodeResult(CodeResult.Code.Failed,MessageSource.getMsg("get_data_failed"));
            }

        } catch (Exception e) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("get_data_failed"));
        }

    }
}

/*
 * Exposes two POST endpoints that act on one document for the logged-in user. Each validates a
 * HotNewsDetailParams body, takes the owner id from the request attribute "user" and the docId
 * from the body, and passes both to ExportAndPublishDataService. Validation errors return a Failed
 * CodeResult carrying the localized params_error message. Otherwise the response is a bare Success
 * once the service call returns, and exceptions thrown by the service are not caught here.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.HotNewsDetailParams;
import com.torvarex.bigdata.haiheservice.service.ExportAndPublishDataService;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@LoginAuth // usr 过来
public class ExportAndPublishDataController {

    @Autowired
    private ExportAndPublishDataService service;

    private static Logger logger = LogManager.getLogger(ExportAndPublishDataController.class);

    /**
     * Calls service.exportData; the Success result only says that the call returned, not what was
     * exported.
     */
    @RequestMapping(value = "/exportData", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public Object exportData(@Valid @RequestBody HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        long ownerId=user.getId();
        String docId=params.getDocId();
        service.exportData(ownerId, docId);
        return new CodeResult(CodeResult.Code.Success);
    }

    /**
     * Same flow as exportData, but calls service.publishData.
     */
    @RequestMapping(value = "/publishData", method = RequestMethod.POST, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public Object publishData(@Valid @RequestBody HotNewsDetailParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        User user = (User) request.getAttribute("user");
        long ownerId=user.getId();
        String docId=params.getDocId();
        service.publishData(ownerId, docId);
        return new CodeResult(CodeResult.Code.Success);
    }
}

/*
 * Issues random 20-letter tokens from a SecureRandom and records each one in a static set shared
 * by all requests, replacing a token that already appears in the set before storing it.
 */
package com.torvarex.bigdata.haiheservice.cgtn.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取token
 *
 */
@RestController
@RequestMapping("/api/cgtn")
public class TokenController {
    private static Logger logger = LogManager.getLogger(TokenController.class);
    //存储所有的token
    private static final Set<String> tokenSet = new HashSet<>();
    private static final SecureRandom secureRandom = new SecureRandom();


    /**
     * 生成一个新的token并保存
     * @param request
     */
    @RequestMapping("/gettoken")
    @ResponseBody
    public Object queryOuterHotWord(HttpServletRequest request) {
        // Count 20 with start and end 0 and letters only, so each token is 20 ASCII letters drawn
        // from the shared SecureRandom.
        String token = RandomStringUtils.random(20, 0, 0, true, false, null, secureRandom);
        // The set is static and a HashSet, so concurrent requests must lock it for both the
        // duplicate scan and the add.
        synchronized (tokenSet) {
        Iterator<String> it = tokenSet.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if(next.equals(token)){
                //不能存在相同的token
               token = RandomStringUtils.random(20, 0, 0, true, false, null, secureRandom);
            }
        }
        tokenSet.add(token);
        }
        return new CodeResult(CodeResult.Code.Success,token);
    }

}

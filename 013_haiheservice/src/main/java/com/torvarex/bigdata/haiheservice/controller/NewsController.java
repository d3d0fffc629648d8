/*
 * Checks a news query, fills derived search fields on NewsParams, and forwards it to
 * /es/basic/hotNews.do with caching turned on.
 */
package com.torvarex.bigdata.haiheservice.controller;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.pojo.NewsParams;
import com.torvarex.bigdata.haiheservice.util.TopicKeywordUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RequestMapping("/news-service")
@RestController
public class NewsController {

    @RequestMapping(value = "/news", method = RequestMethod.POST, consumes = "application/json")
    public Object gethotNews(@Valid @RequestBody NewsParams params, BindingResult bindResult, HttpServletRequest request) {
        if (bindResult.getErrorCount() > 0) {
            return new CodeResult(CodeResult.Code.Failed, MessageSource.getMsg("params_error"));
        }
        // Stack frame 1 is typically the running method, giving a key such as
        // "NewsController-gethotNews". The cache layer can use it to tell this endpoint's entries
        // apart.
        params.setKey(this.getClass().getSimpleName() + "-" + Thread.currentThread().getStackTrace()[1].getMethodName());

        params.setEsIndex("2");

        List<String> keyWord = params.getKeyWord();
        String use = params.getUserKeyWord();

        // A null userKeyWord makes this switch throw NullPointerException.
        switch (use) {
            case "content":
                params.setDescription(TopicKeywordUtils.buildQueryByStr(keyWord));
                break;
            case "title":
                params.setSubject(TopicKeywordUtils.buildQueryByStr(keyWord));
                break;
            // Any value other than "title" searches the content field, the same as "content".
            default:
                params.setDescription(TopicKeywordUtils.buildQueryByStr(keyWord));
                break;
        }

        // The nicknames filter the authors (tbNickname) of the news.
        params.setTbNickNames(params.getTbNickname());

        // The forwarded handler gets the prepared params plus a cache flag set to true.
        ModelAndView view = new ModelAndView("/es/basic/hotNews.do");
        view.addObject("params", params);
        view.addObject("cache", true);
        return view;
    }
}

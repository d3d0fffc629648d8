/*
 * Base class for Spring MVC interceptors that can veto a request. A subclass inspects the request
 * in handle and records any failure in an InterceptorBindingResult. preHandle then writes that
 * failure as the response and stops the chain. The reply is a JSON CodeResult when the request's
 * content type contains application/json, and otherwise the error's toString as plain text.
 */
package com.torvarex.bigdata.haiheservice.interceptor;

import com.alibaba.fastjson.JSON;
import com.torvarex.bigdata.haiheservice.CodeResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 拦截器父类
 */
public abstract class AbstractInterceptor implements HandlerInterceptor {

    @Override public boolean preHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler) throws Exception {
        // Only controller methods are checked; any other kind of handler returns true without
        // calling handle.
        if (handler instanceof HandlerMethod) {
            InterceptorBindingResult result = new InterceptorBindingResult();
            handle(request, response, (HandlerMethod) handler, result);
            if (!result.isSuccess()) {
                String contentType = request.getContentType();
                // This is a substring test, so a content type such as
                // application/json;charset=UTF-8 also gets the JSON reply.
                if(!StringUtils.isEmpty(contentType) && contentType.indexOf("application/json")>=0){
                    response.setContentType("application/json");//返回json类型
                    response.getWriter().write(JSON.toJSONString(new CodeResult(result.getCode(), result.getError().toString())));
                }else{
                    response.getWriter().write(result.getError().toString());
                }
                // Returning false stops Spring from calling the controller, so the text written
                // above is the whole response body.
                return false;
            }
        }
        return true;
    }

    @Override public void postHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler, ModelAndView modelAndView)
            throws Exception {

    }

    @Override public void afterCompletion(HttpServletRequest request,
            HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }

    /**
     * Implementations reject a request only through result; if they leave it untouched, the
     * request goes through.
     */
    public abstract void handle(HttpServletRequest request,
            HttpServletResponse response, HandlerMethod handler, InterceptorBindingResult result);
}

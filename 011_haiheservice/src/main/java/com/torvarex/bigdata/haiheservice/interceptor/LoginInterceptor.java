/*
 * Enforces the LoginAuth annotation, and handlers without one pass unchecked. For an annotated
 * handler it resolves the access_token parameter to a User through UserManager. It then checks, in
 * order, that the token is present, the user exists, the account is available and not expired, and
 * the user holds every listed privilege. It stops at the first failure with a localized message.
 */
package com.torvarex.bigdata.haiheservice.interceptor;

import com.torvarex.bigdata.haiheservice.CodeResult;
import com.torvarex.bigdata.haiheservice.UserManager;
import com.torvarex.bigdata.haiheservice.annotation.LoginAuth;
import com.torvarex.bigdata.haiheservice.bean.User;
import com.torvarex.bigdata.haiheservice.i18n.MessageSource;
import com.torvarex.bigdata.haiheservice.util.DateUtils;

import java.util.Date;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;

public class LoginInterceptor extends AbstractInterceptor {

    @Autowired
    private UserManager userManager;
    private static Logger logger = LogManager.getLogger(LoginInterceptor.class);

    @Override public void handle(HttpServletRequest request,
            HttpServletResponse response, HandlerMethod handler, InterceptorBindingResult result) {
        LoginAuth loginAuth = handler.getMethodAnnotation(LoginAuth.class);
        if (loginAuth == null) {
            // The class-level annotation is read only when the method has none, so a method
            // annotation fully replaces the class one, privileges included.
            loginAuth = handler.getBeanType().getAnnotation(LoginAuth.class);
        }
        if (loginAuth != null) {
            String token = request.getParameter("access_token");
            // the token value itself is masked in the log
            logger.info("token="+(StringUtils.isEmpty(token) ? "" : "***"));
            if (StringUtils.isEmpty(token)) {
                result.setError(MessageSource.getMsg("params_error"));
                return;
            }
            User user = userManager.getUser(token);
            if (user == null) {
                // An unknown token gets its own LoginTimeOut code, while the other failures here
                // use Failed.
                result.setError(MessageSource.getMsg("login_time_out"),CodeResult.Code.LoginTimeOut);
                return;
            }
            // The user is stored before the status and expiry checks, so the attribute is set even
            // when those checks reject the request.
            request.setAttribute("user", user);
            if (user.getStatus() != User.Status.AVAILABLE) {
                result.setError(MessageSource.getMsg("account_disabled"));
                return;
            }
            if (!DateUtils.isDateAfter(new Date(), user.getExpTime())) {
                result.setError(MessageSource.getMsg("account_expire"));
                return;
            }
            String[] privileges = loginAuth.privileges();
            // An empty privileges list admits any available, unexpired user. Otherwise all listed
            // privileges are needed: {a,b} against a user holding only a fails.
            if (privileges.length>0) {
                Set<String> userPrivileges = user.getPrivileges();
                boolean check = true;
                for (String privilege : privileges) {
                    if (!userPrivileges.contains(privilege)) {
                        check = false;
                        break;
                    }
                }
                if(!check){
                    result.setError(MessageSource.getMsg("account_permission_denied"));
                }
                return;
            }
        }
    }
}

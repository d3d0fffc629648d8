package com.torvarex.bigdata.haiheservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler (method, or every method of a class) as needing a logged-in user holding all
 * the listed privilege codes; checked by LoginInterceptor.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface LoginAuth {

    String[] privileges() default {};
}

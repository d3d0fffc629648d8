package com.torvarex.bigdata.haiheservice.cache;

import org.springframework.context.ApplicationContext;

/**
 * The running application context, for classes that are not beans. Filled at start by
 * SpringUtils (which extends this class).
 */
public class ApplicationContextUtils {

    public static ApplicationContext applicationContext;
}

/*
 * Stand-in for the kelude locale message lookup (not on Maven Central): messages come from the bundle
 * "i18n/messages" on the classpath (the service's message bundle) when there is one; otherwise the default message is returned.
 */
package com.taobao.kelude.common.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonLocaleMessageUtils {

    public static String getMessage(String code, String defaultMsg, Object[] args) {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle("i18n/messages").getString(code);
        } catch (MissingResourceException e) {
            return defaultMsg;
        }
        return args == null ? pattern : MessageFormat.format(pattern, args);
    }
}

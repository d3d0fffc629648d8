package com.torvarex.bigdata.haiheservice.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the message keys, from the bundle i18n/messages (UTF-8 .properties). A key with no
 * text, such as an exception message passed as a key, comes back unchanged.
 */
public class MessageSource {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("i18n/messages");

    public static String getMsg(String key) {
        if (key == null) {
            return null;
        }
        try {
            return BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

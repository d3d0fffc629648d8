package com.torvarex.bigdata.haiheservice.annotation;

/**
 * Validation group of account add/update bodies; ParentAdd adds the checks only a parent
 * (platform) account needs.
 */
public interface AccountAddGroup {

    interface ParentAdd {
    }
}

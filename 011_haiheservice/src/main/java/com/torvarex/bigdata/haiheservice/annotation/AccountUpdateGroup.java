package com.torvarex.bigdata.haiheservice.annotation;

/**
 * Validation group of /user/account/update (id and status).
 */
public interface AccountUpdateGroup {
}

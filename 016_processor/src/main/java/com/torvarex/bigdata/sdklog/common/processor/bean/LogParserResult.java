/*
 * Result holder filled by CommonLogParser.parse: the logs that survived parsing and validation,
 * plus Reason entries for logs that failed or drew warnings.
 */
package com.torvarex.bigdata.sdklog.common.processor.bean;

import com.torvarex.bigdata.sdklog.common.processor.validator.bean.CommonLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogParserResult {
    /**
     * Starts as the immutable empty list and is only ever replaced through the setter, never added
     * to, so a result with no surviving logs returns this list.
     */
    private List<CommonLog> commonLogs = Collections.emptyList();

    public List<CommonLog> getCommonLogs() {
        return commonLogs;
    }

    public void setCommonLogs(List<CommonLog> commonLogs) {
        this.commonLogs = commonLogs;
    }

    /**
     * Mutable from the start so that addReason can append without a setter call.
     */
    private List<Reason> reason = new LinkedList<>();

    public List<Reason> getReason() {
        return reason;
    }

    public void setReason(List<Reason> reason) {
        this.reason = reason;
    }

    public void addReason(Reason reason){
        this.reason.add(reason);
    }
}

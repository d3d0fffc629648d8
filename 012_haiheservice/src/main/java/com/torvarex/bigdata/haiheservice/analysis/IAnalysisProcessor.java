/*
 * Processes tasks of one type; the manager dispatches tasks by getType.
 */
package com.torvarex.bigdata.haiheservice.analysis;

import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;

@Deprecated
public interface IAnalysisProcessor {


    void process(AnalysisTask task);

    AnalysisTask.Type getType();


}

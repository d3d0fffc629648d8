/*
 * Runnable that carries one AnalysisTask through the manager's pool: run asks the shared context
 * for the processor matching the task's type, calls it if one exists, and then removes the task's
 * id from the manager's in-flight map.
 */
package com.torvarex.bigdata.haiheservice.analysis;

import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class Task implements Runnable {

    private final static Log logger = LogFactory.getLog(Task.class);
    protected AnalysisTask analysisTask;
    private AnalysisManager.AnalysisContext context;

    public Task(AnalysisTask analysisTask, AnalysisManager.AnalysisContext context) {
        this.analysisTask = analysisTask;
        this.context = context;
    }

    public int getId() {
        return analysisTask.getId();
    }

    public AnalysisTask.Type getType() {
        return analysisTask.getType();
    }

    public final void complete() {
        context.remove(this);
    }


    @Override
    public void run() {
        logger.info("begin to analysis task");
        try {
            IAnalysisProcessor processor = context.getProcessor(this);
            if (processor != null) {
                processor.process(analysisTask);
            }
        } finally {
            complete();
        }
    }
}

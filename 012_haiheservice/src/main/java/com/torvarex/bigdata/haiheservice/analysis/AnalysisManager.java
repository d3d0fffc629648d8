/*
 * Polls AnalysisService every ten seconds for analysis tasks, wraps each one in a Task and submits
 * it to a daemon thread pool unless a task with the same id is still in flight. Processors are
 * registered by type in the constructor, and the inner AnalysisContext lets each Task look up its
 * processor and remove itself from the in-flight map when done, so the same id can be picked up
 * again on a later poll. start must run before any polling happens. The no-argument constructor
 * leaves the processor table empty, so every task then finishes without being processed.
 */
package com.torvarex.bigdata.haiheservice.analysis;

import com.torvarex.bigdata.haiheservice.SpringUtils;
import com.torvarex.bigdata.haiheservice.bean.AnalysisTask;
import com.torvarex.bigdata.haiheservice.service.AnalysisService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.annotation.PostConstruct;

@Deprecated
public class AnalysisManager {

    /**
     * In-flight tasks keyed by task id: the timer thread adds entries and pool threads remove
     * them, hence the concurrent map.
     */
    private Map<Integer, Task> maps = new ConcurrentHashMap<>();
    private Timer timer;
    /**
     * Milliseconds, so 10,000 ms is 10 seconds, used both as the first delay and as the poll
     * period.
     */
    private long DELAY = 10 * 1000;
    private ExecutorService service;
    private AnalysisContext context;
    /**
     * Filled only during construction and read afterwards by pool threads.
     */
    private Map<AnalysisTask.Type, IAnalysisProcessor> processors = new HashMap<>();

    public AnalysisManager(List<IAnalysisProcessor> processors) {
        processors.forEach(x -> registerProcssor(x));
    }

    public AnalysisManager() {

    }

    /**
     * A processor whose type is null is silently ignored, while a second processor for a type
     * already present throws and aborts construction.
     */
    private void registerProcssor(IAnalysisProcessor processor) {
        AnalysisTask.Type type = processor.getType();
        if (type != null) {
            if (processors.containsKey(type)) {
                throw new RuntimeException("processor[ type:" + type + "] has exist");
            }
            processors.put(type, processor);
        }
    }

    class AnalysisContext {

        public void remove(Task task) {
            maps.remove(task.getId());
        }

        /**
         * Returns null for a task with no type or with an unregistered type, and Task then skips
         * processing.
         */
        public IAnalysisProcessor getProcessor(Task task) {
            AnalysisTask.Type type = task.getType();
            return type == null ? null : processors.get(type);
        }
    }


    @PostConstruct
    public void start() {
        AnalysisService analysisService = SpringUtils.getBean(AnalysisService.class);
        context = new AnalysisContext();
        // Pool size is cores / 2 + 1 in integer math: 8 cores give 5 threads, 1 core gives 1
        // thread.
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() / 2+1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                return thread;
            }
        });
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    List<AnalysisTask> task = analysisService.getAnalysisTask();
                    if (task != null && task.size() > 0) {
                        task.stream().map(x -> new Task(x, context)).forEach(x -> {
                            // An id still in the map means that task has not finished yet, so it
                            // is not submitted a second time.
                            if (!maps.containsKey(x.getId())) {
                                maps.put(x.getId(), x);
                                service.submit(x);
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    // A failed round is skipped; the next poll tries again.
                    e.printStackTrace();
                }
            }
        }, DELAY, DELAY);
    }



}

/*
 * Builds Log4j loggers on demand, one per target file name, and writes batches of records to them
 * as JSON. For a name the shared LoggerContext does not yet know, getLogger fills a Velocity
 * template with a temporary path and an indexed destination path. It parses the result as Log4j
 * XML and adds the template's appender and a new logger to the live configuration. The context and
 * configuration are static, so every instance shares loggers keyed only by name.
 */
package com.torvarex.bigdata.common.log.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.xml.XmlConfigurationFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * @Description: 日志管理
 */
public class RollingLogManager implements ILogManager {

    private static final Configuration config;

    public String getDestPath() {
        return destPath;
    }

    private static final LoggerContext ctx;

    static {
        // The cast needs Log4j core as the backing implementation, and every instance adds its
        // loggers to this one context.
        ctx = (LoggerContext) LogManager.getContext(false);
        config = ctx.getConfiguration();
    }

    private final String destPath;

    /**
     * The appender name the template must define; getLogger looks the appender up and refers to it
     * by this name.
     */
    private final static String loggerName = "rolling-file-template";
    private final static String rollingFilelogger = "rolling-file-logger.vm";
    private final String encoding = "UTF-8";
    private Logger logger = LogManager.getLogger(RollingLogManager.class);
    private final String tmpPath;
    
    private ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Both paths must be non-blank; otherwise Guava throws IllegalArgumentException.
     */
    public RollingLogManager(String destPath, String tmpPath) {
        Preconditions.checkArgument(StringUtils.isNotBlank(destPath));
        Preconditions.checkArgument(StringUtils.isNotBlank(tmpPath));
        this.destPath = destPath;
        this.tmpPath = tmpPath;
    }

    /**
     * 根据日志名获取输出类
     *
     * @param log
     */
    public <T> Logger getLogger(Log<T> log) {
        String logName = log.getWriteFileName();
        // Only the name is checked, so a second instance with other paths reuses the logger built
        // by the first. After the getLogger call at the end, the name counts as present, so setup
        // is not retried.
        if (!ctx.hasLogger(logName)) {
            Map<String, Object> params = new HashMap<>();
            params.put("tmp_file", tmpPath + File.separator + logName);
            // For example, logName app.log gives destPath/app-%i.log.
            params.put("dest_file", destPath + File.separator + rebuildIndexName(logName));
            String template = parseLogTemplate(params);
            // A null or blank template skips setup, and the returned logger then has no appender
            // of its own.
            if (StringUtils.isNotBlank(template)) {
                try {
                    Configuration configuration = XmlConfigurationFactory.getInstance().getConfiguration(ctx, new ConfigurationSource(new ByteArrayInputStream(template.getBytes(encoding))));
                    configuration.start();
                    // Only the appender is taken from the parsed configuration; it is started and
                    // moved into the live configuration.
                    Appender appender = configuration.getAppender(loggerName);
                    appender.start();
                    config.addAppender(appender);
                    AppenderRef ref = AppenderRef.createAppenderRef(loggerName, null, null);
                    AppenderRef[] refs = new AppenderRef[]{ref};
                    // Additivity false keeps these events out of parent loggers' appenders, and
                    // Level.ALL lets every event through.
                    LoggerConfig loggerConfig = LoggerConfig
                            .createLogger(false, Level.ALL, logName, "true", refs,
                                    null, config, null);
                    loggerConfig.addAppender(appender, null, null);
                    config.addLogger(logName, loggerConfig);
                    ctx.updateLoggers();
                } catch (IOException e) {
                    // Encoding or parse failures are only printed, and the logger is still
                    // returned below.
                    e.printStackTrace();
                }
            }
        }
        return ctx.getLogger(logName);
    }

    public String getTmpPath() {
        return tmpPath;
    }

    /**
     * 批量输出日志
     *
     * @param records
     */
     @Override
     public <T> void log(List<Log<T>> records) {
        // Each record goes to the logger for its own file name, so one batch can write to several
        // files.
        for (Log<T> record : records) {
            Logger logger = getLogger(record);
            try {
                // Serialization failures are printed, that record is skipped, and the loop
                // continues.
                logger.info(mapper.writeValueAsString(record.getObject()));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    private String parseLogTemplate(Map<String, Object> contextValues) {
        try {
            //加载默认的velocity.properties
            Velocity.init();
            VelocityContext context = new VelocityContext();
            for (Map.Entry<String, Object> entry : contextValues.entrySet()) {
                context.put(entry.getKey(), entry.getValue());
            }
            Template template = Velocity.getTemplate(rollingFilelogger);
            StringWriter writer = new StringWriter();
            template.merge(context, writer);
            return writer.toString();
        } catch (Exception e) {
            // Any failure, including a missing template, is logged and becomes null, which
            // getLogger treats as no template.
            logger.error(e);
            return null;
        }
    }
    
    /**
     * Inserts -%i before the last dot, or appends it when there is no dot: v1.2.log becomes
     * v1.2-%i.log, and data becomes data-%i.
     */
    private String rebuildIndexName(String name) {
        int splitPos = name.lastIndexOf(".");
        if (splitPos >= 0) {
            char[] charArray = name.toCharArray();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < charArray.length; i++) {
                if (splitPos == i) {
                    builder.append("-%i");
                }
                builder.append(charArray[i]);
            }
            name = builder.toString();
        } else {
            name = name + "-%i";
        }
        return name;
    }
}

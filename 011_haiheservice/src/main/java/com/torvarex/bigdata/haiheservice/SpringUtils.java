package com.torvarex.bigdata.haiheservice;

import com.torvarex.bigdata.haiheservice.cache.ApplicationContextUtils;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Bean lookup for classes that are not beans. Being a BeanFactoryPostProcessor, it is created and
 * given the context before any ordinary bean, so @PostConstruct methods of other beans may use it.
 */
@Component
public class SpringUtils extends ApplicationContextUtils implements ApplicationContextAware, BeanFactoryPostProcessor {

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    public static <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }
}

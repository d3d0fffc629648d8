/*
 * Adds a registry post-processor when the context is initialized, and that processor registers the
 * nested configuration class as a bean definition so its component scan runs during normal
 * configuration-class processing. The initializer must run before the context is refreshed,
 * because post-processors added after refresh are not applied.
 */
package com.torvarex.bigdata.configcenter.contextinitializer;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

public class HqyScanContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext>{

	/**
	 * Only the registry hook does work, and postProcessBeanFactory stays empty because nothing
	 * changes after definitions load.
	 */
	public static class HqyScanFactoryPostProcessor implements BeanDefinitionRegistryPostProcessor{

		@Override
		public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		}
		
		@Override
		public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
			BeanDefinition beanDefinition = new RootBeanDefinition(HqyConfig.class);
			// If this name already exists, the registry rejects or overrides it according to its
			// override setting.
			registry.registerBeanDefinition("hqyConfigScan", beanDefinition);
		}
	}
	
	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		applicationContext.addBeanFactoryPostProcessor(new HqyScanFactoryPostProcessor());
    }

	/**
	 * The class body is empty because it exists only to carry the scan annotation.
	 */
	@Configuration
	@ComponentScan(basePackages = {"com.jeesuite"})
	public static class HqyConfig {
		
	}
}

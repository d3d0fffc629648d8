/*
 * Checks that a context prepared by HqyScanContextInitializer holds, once refreshed, a component
 * from the com.jeesuite.confcenter package and a bean named hqyConfigScan.
 */
package com.torvarex.bigdata.configcenter.contextinitializer;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jeesuite.confcenter.ConfigClientProbe;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class HqyScanContextInitializerTest {

    @Test
    void contextCreatedWithInitializerFindsJeesuiteComponent() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The initializer runs before refresh, so its registrations are in place when the
            // beans are created.
            new HqyScanContextInitializer().initialize(context);
            context.refresh();
            assertNotNull(context.getBean(ConfigClientProbe.class));
            assertNotNull(context.getBean("hqyConfigScan"));
        }
    }
}

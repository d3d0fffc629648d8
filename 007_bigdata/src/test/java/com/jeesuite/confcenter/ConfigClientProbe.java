package com.jeesuite.confcenter;

import org.springframework.stereotype.Component;

/** A component in the config-centre package, for the scan test. */
@Component
public class ConfigClientProbe {
}

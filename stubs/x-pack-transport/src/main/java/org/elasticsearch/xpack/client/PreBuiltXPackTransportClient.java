/*
 * Stands in for org.elasticsearch.xpack.client.PreBuiltXPackTransportClient of the x-pack transport
 * client 5.x (not on Maven Central), which 009_esapi (ESService) creates. It is the plain 5.6.16
 * transport client that also accepts the x-pack settings ESService passes (xpack.security.user,
 * xpack.security.transport.ssl.enabled); security itself is not applied, as a plain node has none.
 */
package org.elasticsearch.xpack.client;

import java.util.Arrays;
import java.util.List;

import org.elasticsearch.common.settings.Setting;
import org.elasticsearch.common.settings.Setting.Property;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.plugins.Plugin;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

public class PreBuiltXPackTransportClient extends PreBuiltTransportClient {

    /** Declares the x-pack client settings, so that the transport client accepts them. */
    public static class XPackSettingsPlugin extends Plugin {
        @Override
        public List<Setting<?>> getSettings() {
            return Arrays.asList(Setting.simpleString("xpack.security.user", Property.NodeScope),
                    Setting.boolSetting("xpack.security.transport.ssl.enabled", false, Property.NodeScope));
        }
    }

    public PreBuiltXPackTransportClient(Settings settings) {
        super(settings, XPackSettingsPlugin.class);
    }
}

package org.fenlario.network.l2;

import org.fenlario.core.config.GlobalConfig;

/**
 * Stand-in for the platform: the L2 network settings.
 */
public class L2NetworkGlobalConfig {
    /** True where a physical switch isolates the L2 networks, so hosts need no ipset rules. */
    public static final GlobalConfig L2IsolatedWithPhysicalSwitch = new GlobalConfig(false);
}

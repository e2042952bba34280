package org.fenlario.header.host;

/**
 * Stand-in for the platform: whether a host takes work.
 */
public enum HostState {
    Enabled, Disabled
}

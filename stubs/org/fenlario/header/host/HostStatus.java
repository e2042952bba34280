package org.fenlario.header.host;

/**
 * Stand-in for the platform: whether the management node reaches a host.
 */
public enum HostStatus {
    Connected, Disconnected
}

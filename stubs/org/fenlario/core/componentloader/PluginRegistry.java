package org.fenlario.core.componentloader;

/**
 * Stand-in for the platform's PluginRegistry: injected into the module, which calls nothing on it.
 */
public class PluginRegistry {
}

package org.fenlario.tag;

/**
 * Stand-in for the platform's TagManager: injected into the module, which calls nothing on it.
 */
public class TagManager {
}

package org.fenlario.core.cascade;

/**
 * Stand-in for the platform's CascadeFacade: injected into the module, which calls nothing on it.
 */
public class CascadeFacade {
}

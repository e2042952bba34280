package org.fenlario.core.cloudbus;

/**
 * Stand-in for the platform's EventFacade: injected into the module, which calls nothing on it.
 */
public class EventFacade {
}

package org.fenlario.core.thread;

/**
 * Stand-in for the platform's ThreadFacade: injected into the module, which calls nothing on it.
 */
public class ThreadFacade {
}

package org.fenlario.core.errorcode;

/**
 * Stand-in for the platform's ErrorFacade: injected into the module, which calls nothing on it.
 */
public class ErrorFacade {
}

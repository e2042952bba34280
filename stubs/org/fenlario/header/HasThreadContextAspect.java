package org.fenlario.header;

import org.fenlario.header.core.AsyncBackup;

/**
 * Stand-in for the platform's aspect that captures a callback's thread context: one thread, none
 * to capture.
 */
public class HasThreadContextAspect {
    private static final HasThreadContextAspect INSTANCE = new HasThreadContextAspect();

    public static HasThreadContextAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(AsyncBackup target) {
    }
}

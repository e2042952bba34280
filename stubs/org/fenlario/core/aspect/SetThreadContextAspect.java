package org.fenlario.core.aspect;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.Completion;

/**
 * Stand-in for the platform's thread-context aspect: one thread, no context to set.
 */
public class SetThreadContextAspect {
    private static final SetThreadContextAspect INSTANCE = new SetThreadContextAspect();

    public static SetThreadContextAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(Completion target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(Completion target) {
    }

    public void ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(CloudBusCallBack target) {
    }
}

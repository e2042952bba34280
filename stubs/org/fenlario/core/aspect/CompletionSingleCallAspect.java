package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

/**
 * Stand-in for the platform's single-call aspect: each around advice proceeds at once.
 */
public class CompletionSingleCallAspect {
    private static final CompletionSingleCallAspect INSTANCE = new CompletionSingleCallAspect();

    public static CompletionSingleCallAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(Completion target, AroundClosure closure) {
        AsyncBackupAspect.proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(Completion target, AroundClosure closure) {
        AsyncBackupAspect.proceed(target, closure);
    }
}

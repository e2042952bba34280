package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;

/**
 * Stand-in for the platform's async-backup aspect: each around advice proceeds at once.
 */
public class AsyncBackupAspect {
    private static final AsyncBackupAspect INSTANCE = new AsyncBackupAspect();

    public static AsyncBackupAspect aspectOf() {
        return INSTANCE;
    }

    /** Runs the advised body: the closure with the advised object as argument 0. */
    static void proceed(Object target, AroundClosure closure) {
        try {
            closure.run(new Object[]{target});
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(Completion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(Completion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(WhileDoneCompletion target, AroundClosure closure) {
        proceed(target, closure);
    }

    public void ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(CloudBusCallBack target, AroundClosure closure) {
        proceed(target, closure);
    }
}

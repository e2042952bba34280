/*
 * Callback for a cloud bus reply that only reports failures. The constructor hands the backups to
 * CloudBusCallBack, stores the manager and then fires the thread-context hook. run sets the thread
 * context before anything else, then passes a closure holding this callback and the reply to the
 * async backup around advice. Invoking that closure leads to run_aroundBody0.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class PrivateVlanManagerImpl$7 extends CloudBusCallBack {
    final PrivateVlanManagerImpl manager;

    PrivateVlanManagerImpl$7(PrivateVlanManagerImpl impl, AsyncBackup backup, AsyncBackup... backups) {
        super(backup, backups);
        manager = impl;
        // This comes after super and the field assignment, so the hook receives a fully built
        // callback.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(final MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        // the reply is handled inside the async backup advice
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new PrivateVlanManagerImpl$7$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * A successful reply does nothing; a failed one is logged at warn level with its error text
     * and not passed on, so no caller is notified from here.
     */
    static final void run_aroundBody0(PrivateVlanManagerImpl$7 callBack, MessageReply reply) {
        if (!reply.isSuccess()) {
            PrivateVlanManagerImpl.logger.warn(reply.getError().toString());
        }
    }
}

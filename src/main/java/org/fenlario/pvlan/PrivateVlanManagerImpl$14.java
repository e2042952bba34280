/*
 * Fire-and-forget bus callback: a failed reply is only logged at warn level, and a successful one
 * does nothing. run restores thread context and passes the reply through async-backup around
 * advice, but no outcome is passed to any completion, so the sender gets no signal of the result.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class PrivateVlanManagerImpl$14
extends CloudBusCallBack {
    final PrivateVlanManagerImpl this$0;

    PrivateVlanManagerImpl$14(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup ... asyncBackupArray) {
        this.this$0 = privateVlanManagerImpl;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply messageReply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new PrivateVlanManagerImpl$14$AjcClosure1(new Object[]{this, messageReply}));
    }

    static final void run_aroundBody0(PrivateVlanManagerImpl$14 self, MessageReply reply) {
        // A failure is turned into a warning and otherwise dropped.
        if (!reply.isSuccess()) {
            PrivateVlanManagerImpl.logger.warn(reply.getError().toString());
        }
    }
}

/*
 * Receives the bus reply for one iteration of a WhileCompletion loop. run restores thread context,
 * then passes the reply through async-backup around advice to run_aroundBody0, which records the
 * outcome on the loop it captured. The loop object is supplied at construction and is this
 * callback's only state besides the owning manager.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

/**
 * Bus callback for one step of a sync loop. Every reply advances the loop through done(); a
 * failed one first adds its error.
 */
class PrivateVlanManagerImpl$10
extends CloudBusCallBack {
    final PrivateVlanManagerImpl this$0;
    private final WhileCompletion val$whileCompletion;

    PrivateVlanManagerImpl$10(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, WhileCompletion whileCompletion) {
        this.this$0 = privateVlanManagerImpl;
        this.val$whileCompletion = whileCompletion;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply messageReply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new PrivateVlanManagerImpl$10$AjcClosure1(new Object[]{this, messageReply}));
    }

    static final void run_aroundBody0(PrivateVlanManagerImpl$10 self, MessageReply reply) {
        // done() is called on both paths, so the loop advances whatever the outcome. Unlike
        // PrivateVlanManagerImpl$12, a failure does not call allDone, so the remaining iterations
        // still run and their errors pile up.
        if (reply.isSuccess()) {
            self.val$whileCompletion.done();
            return;
        }
        // The error is logged with its description before it is handed to the loop.
        PrivateVlanManagerImpl.logger.error(String.format("sync l2Network isolated error, because:%s", reply.getError()));
        self.val$whileCompletion.addError(reply.getError());
        self.val$whileCompletion.done();
    }
}

/*
 * Bus callback for one iteration of a WhileCompletion loop that stops early on the first failure.
 * Errors are appended to a list that is shared with PrivateVlanManagerImpl$13, which reads that
 * list when the loop ends instead of using its ErrorCodeList.
 */
package org.fenlario.pvlan;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;

class PrivateVlanManagerImpl$12
extends CloudBusCallBack {
    final PrivateVlanManagerImpl this$0;
    private final List val$errs;
    private final WhileCompletion val$wcompl;

    PrivateVlanManagerImpl$12(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, List errs, WhileCompletion whileCompletion) {
        this.this$0 = privateVlanManagerImpl;
        this.val$errs = errs;
        this.val$wcompl = whileCompletion;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply messageReply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new PrivateVlanManagerImpl$12$AjcClosure1(new Object[]{this, messageReply}));
    }

    static final void run_aroundBody0(PrivateVlanManagerImpl$12 self, MessageReply reply) {
        // On failure the error is appended to the shared list and allDone is requested before
        // done. done still runs on every path, so each iteration reports back to the loop.
        if (!reply.isSuccess()) {
            self.val$errs.add(reply.getError());
            self.val$wcompl.allDone();
        }
        self.val$wcompl.done();
    }
}

/*
 * Answers one isolated detach-on-host message when the work it waits on ends. Both success and
 * fail send the prepared reply through the enclosing manager's bus, so the sender always gets
 * exactly the reply object passed in. On failure the error code is set on that reply before it
 * goes out. Success does not reply by itself: it hands CompletionSingleCallAspect a
 * PrivateVlanManagerImpl$2$AjcClosure1 holding this object, and the reply is sent by
 * success_aroundBody0 when the advice proceeds.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostReply;

/**
 * Completion that answers one isolated detach-on-host message with the prepared reply, on both
 * success and failure.
 */
class PrivateVlanManagerImpl$2
extends Completion {
    /**
     * Of the enclosing manager, only its bus is used here, to send the reply.
     */
    final PrivateVlanManagerImpl this$0;
    private final L2NetworkIsolatedDetachOnHostMsg val$msg;
    private final L2NetworkIsolatedDetachOnHostReply val$reply;

    PrivateVlanManagerImpl$2(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, L2NetworkIsolatedDetachOnHostMsg l2NetworkIsolatedDetachOnHostMsg, L2NetworkIsolatedDetachOnHostReply l2NetworkIsolatedDetachOnHostReply) {
        this.this$0 = privateVlanManagerImpl;
        this.val$msg = l2NetworkIsolatedDetachOnHostMsg;
        this.val$reply = l2NetworkIsolatedDetachOnHostReply;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(this, new PrivateVlanManagerImpl$2$AjcClosure1(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        this.val$reply.setError(errorCode);
        this.this$0.bus.reply(this.val$msg, this.val$reply);
    }

    /**
     * This static body is what success finally runs, and the closure calls it with this
     * completion. It sends the reply as it stands, with no error unless fail had set one on the
     * same reply object.
     */
    static final void success_aroundBody0(PrivateVlanManagerImpl$2 self) {
        self.this$0.bus.reply(self.val$msg, self.val$reply);
    }
}

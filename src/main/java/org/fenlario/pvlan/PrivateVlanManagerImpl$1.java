/*
 * Completion that answers an L2NetworkIsolatedAttachOnHostMsg on the bus once the work it waits on
 * has ended. Both success and fail first apply thread-context before-advice, then pass through
 * async-backup around advice and, inside that, single-call around advice, and only then reach the
 * innermost body that replies. Success sends the captured reply unchanged, while fail first sets
 * the error code on that same reply object. The message, the reply and the owning manager are held
 * in final fields that both paths share.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostReply;

class PrivateVlanManagerImpl$1
extends Completion {
    final PrivateVlanManagerImpl this$0;
    private final L2NetworkIsolatedAttachOnHostMsg val$msg;
    private final L2NetworkIsolatedAttachOnHostReply val$reply;

    PrivateVlanManagerImpl$1(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, L2NetworkIsolatedAttachOnHostMsg l2NetworkIsolatedAttachOnHostMsg, L2NetworkIsolatedAttachOnHostReply l2NetworkIsolatedAttachOnHostReply) {
        this.this$0 = privateVlanManagerImpl;
        this.val$msg = l2NetworkIsolatedAttachOnHostMsg;
        this.val$reply = l2NetworkIsolatedAttachOnHostReply;
        super(asyncBackup, asyncBackupArray);
        // Applies the HasThreadContextAspect after-advice to the finished instance; success and
        // fail later apply SetThreadContextAspect before their bodies run.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // the reply is sent from the woven body, wrapped by the async-backup and single-call aspects
    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        // Chain: the async-backup advice proceeds through AjcClosure3 into success_aroundBody2,
        // which wraps AjcClosure1 in single-call advice, and that closure reaches
        // success_aroundBody0.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new PrivateVlanManagerImpl$1$AjcClosure3(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        // Same two layers as success, with the error code carried in each closure's array:
        // AjcClosure7, then fail_aroundBody6, then AjcClosure5, then fail_aroundBody4.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new PrivateVlanManagerImpl$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void success_aroundBody0(PrivateVlanManagerImpl$1 self) {
        self.this$0.bus.reply(self.val$msg, self.val$reply);
    }

    static final void success_aroundBody2(PrivateVlanManagerImpl$1 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new PrivateVlanManagerImpl$1$AjcClosure1(new Object[]{self}));
    }

    static final void fail_aroundBody4(PrivateVlanManagerImpl$1 self, ErrorCode errorCode) {
        // The error must be set before reply is sent, because the caller receives this same reply
        // object.
        self.val$reply.setError(errorCode);
        self.this$0.bus.reply(self.val$msg, self.val$reply);

    }

    static final void fail_aroundBody6(PrivateVlanManagerImpl$1 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new PrivateVlanManagerImpl$1$AjcClosure5(new Object[]{self, errorCode}));

    }
}

/*
 * Ends a loop by settling the outer Completion from the error list that the iteration callbacks
 * filled. The list and the Completion are captured at construction, and the body runs inside
 * async-backup around advice through AjcClosure1.
 */
package org.fenlario.pvlan;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class PrivateVlanManagerImpl$13
extends WhileDoneCompletion {
    final PrivateVlanManagerImpl this$0;
    private final List val$errs;
    private final Completion val$completion;

    PrivateVlanManagerImpl$13(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, List errs, Completion completion) {
        this.this$0 = privateVlanManagerImpl;
        this.val$errs = errs;
        this.val$completion = completion;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new PrivateVlanManagerImpl$13$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(PrivateVlanManagerImpl$13 self, ErrorCodeList errorCodeList) {
        // The ErrorCodeList argument is ignored here. With errors [e1, e2], fail(e1) is called,
        // and an empty list gives success.
        if (!self.val$errs.isEmpty()) {
            self.val$completion.fail((ErrorCode)self.val$errs.get(0));
            return;
        }
        self.val$completion.success();
    }
}

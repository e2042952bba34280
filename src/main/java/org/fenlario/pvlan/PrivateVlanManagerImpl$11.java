/*
 * Ends a WhileCompletion loop: once the iterations have reported, done receives the collected
 * errors and settles the outer Completion that was captured at construction. The body runs inside
 * async-backup around advice through AjcClosure1, and it either fails or succeeds that Completion
 * exactly once per call.
 */
package org.fenlario.pvlan;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class PrivateVlanManagerImpl$11
extends WhileDoneCompletion {
    final PrivateVlanManagerImpl this$0;
    private final Completion val$completion;

    PrivateVlanManagerImpl$11(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArray, Completion completion) {
        this.this$0 = privateVlanManagerImpl;
        this.val$completion = completion;
        super(asyncBackup, asyncBackupArray);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new PrivateVlanManagerImpl$11$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(PrivateVlanManagerImpl$11 self, ErrorCodeList errorCodeList) {
        // Only the first cause is logged and passed to fail. For example, with two failed hosts
        // the second error is dropped, and an empty cause list means success.
        if (!errorCodeList.getCauses().isEmpty()) {
            PrivateVlanManagerImpl.logger.error(String.format("failed to sync l2Network isolated, because:%s", errorCodeList.getCauses().get(0)));
            self.val$completion.fail(errorCodeList.getCauses().get(0));
            return;
        }
        PrivateVlanManagerImpl.logger.debug("sync l2Network isolated success");
        self.val$completion.success();
    }
}

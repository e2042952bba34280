/*
 * Bus callback that logs a failed reply at warn level and ignores a successful one. Unlike $14 and
 * $15, run executes directly, with no thread-context or async-backup advice around it.
 */
package org.fenlario.pvlan;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class PrivateVlanManagerImpl$16
extends CloudBusCallBack {
    final PrivateVlanManagerImpl this$0;

    PrivateVlanManagerImpl$16(PrivateVlanManagerImpl privateVlanManagerImpl, AsyncBackup asyncBackup, AsyncBackup ... asyncBackupArray) {
        this.this$0 = privateVlanManagerImpl;
        super(asyncBackup, asyncBackupArray);
    }

    public void run(MessageReply messageReply) {
        if (!messageReply.isSuccess()) {
            PrivateVlanManagerImpl.logger.warn(messageReply.getError().toString());
        }
    }
}

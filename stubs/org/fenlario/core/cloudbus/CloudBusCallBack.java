package org.fenlario.core.cloudbus;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

/**
 * Stand-in for the platform: receives the reply to a message sent on the bus.
 */
public abstract class CloudBusCallBack implements AsyncBackup {
    public CloudBusCallBack(AsyncBackup backup, AsyncBackup... backups) {
    }

    public abstract void run(MessageReply reply);
}

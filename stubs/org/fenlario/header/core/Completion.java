package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Stand-in for the platform: the end of an asynchronous job, success or failure.
 */
public abstract class Completion implements AsyncBackup {
    public Completion(AsyncBackup backup, AsyncBackup... backups) {
    }

    public abstract void success();

    public abstract void fail(ErrorCode errorCode);
}

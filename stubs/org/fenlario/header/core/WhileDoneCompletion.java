package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCodeList;

/**
 * Stand-in for the platform: called once when a While loop ends, with the errors its items added.
 */
public abstract class WhileDoneCompletion implements AsyncBackup {
    public WhileDoneCompletion(AsyncBackup backup, AsyncBackup... backups) {
    }

    public abstract void done(ErrorCodeList errorCodeList);
}

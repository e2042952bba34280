package org.fenlario.header.core;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Stand-in for the platform: handed to each item of a While loop.
 */
public interface WhileCompletion extends AsyncBackup {
    /** This item is finished. */
    void done();

    /** Records an error for the loop's final completion. */
    void addError(ErrorCode errorCode);

    /** Ends the whole loop now; items not yet started are skipped. */
    void allDone();
}

package org.fenlario.header.message;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Stand-in for the platform: a reply; it succeeded unless it carries an error.
 */
public class MessageReply extends Message {
    private ErrorCode error;

    public boolean isSuccess() {
        return error == null;
    }

    public ErrorCode getError() {
        return error;
    }

    public void setError(ErrorCode error) {
        this.error = error;
    }
}

package org.fenlario.header.errorcode;

import java.util.List;

/**
 * Stand-in for the platform: the errors gathered by a loop.
 */
public class ErrorCodeList extends ErrorCode {
    private final List<ErrorCode> causes;

    public ErrorCodeList(List<ErrorCode> causes) {
        super(causes.toString());
        this.causes = causes;
    }

    public List<ErrorCode> getCauses() {
        return causes;
    }
}

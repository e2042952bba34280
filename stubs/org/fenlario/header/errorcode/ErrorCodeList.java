package org.fenlario.header.errorcode;

import java.util.List;

/**
 * Stand-in for the platform: the errors gathered by a loop.
 */
public class ErrorCodeList {
    private final List<ErrorCode> causes;

    public ErrorCodeList(List<ErrorCode> causes) {
        this.causes = causes;
    }

    public List<ErrorCode> getCauses() {
        return causes;
    }
}

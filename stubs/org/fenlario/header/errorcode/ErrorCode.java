package org.fenlario.header.errorcode;

/**
 * Stand-in for the platform: an error; its text is its toString.
 */
public class ErrorCode {
    private final String details;

    public ErrorCode(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return details;
    }
}

package org.fenlario.core;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Stand-in for the platform: builds error codes.
 */
public class Platform {
    public static ErrorCode operr(String fmt, Object... args) {
        return new ErrorCode(String.format(fmt, args));
    }
}

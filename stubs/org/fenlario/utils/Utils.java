package org.fenlario.utils;

import org.fenlario.utils.logging.CLogger;

/**
 * Stand-in for the platform: gives each class its logger.
 */
public class Utils {
    public static CLogger getLogger(Class<?> type) {
        return new CLogger(type.getName());
    }
}

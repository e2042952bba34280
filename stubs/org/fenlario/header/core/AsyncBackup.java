package org.fenlario.header.core;

/**
 * Stand-in for the platform: marks what an async call may fall back on.
 */
public interface AsyncBackup {
}

package org.fenlario.core.config;

/**
 * Stand-in for the platform: one global setting, which the host's part may change.
 */
public class GlobalConfig {
    private volatile Object value;

    public GlobalConfig(Object value) {
        this.value = value;
    }

    public <T> T value(Class<T> type) {
        return type.cast(value);
    }

    public void updateValue(Object value) {
        this.value = value;
    }
}

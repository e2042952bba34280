package org.fenlario.header.host;

/**
 * Stand-in for the platform: a host as handed to extension points.
 */
public class HostInventory {
    private final String uuid;

    public HostInventory(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}

package org.fenlario.header.vm;

/**
 * Stand-in for the platform: a VM nic as handed to extension points.
 */
public class VmNicInventory {
    private final String l3NetworkUuid;
    private final String mac;

    public VmNicInventory(String l3NetworkUuid, String mac) {
        this.l3NetworkUuid = l3NetworkUuid;
        this.mac = mac;
    }

    public String getL3NetworkUuid() {
        return l3NetworkUuid;
    }

    public String getMac() {
        return mac;
    }
}

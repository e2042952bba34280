package org.fenlario.kvm;

import org.fenlario.header.host.HostInventory;

/**
 * Stand-in for the platform: a KVM host as handed to extension points.
 */
public class KVMHostInventory extends HostInventory {
    public KVMHostInventory(String uuid) {
        super(uuid);
    }
}

package org.fenlario.header.vm;

import java.util.List;

import org.fenlario.header.host.HostInventory;

/**
 * Stand-in for the platform: what a VM operation is about to do, the VM, its nics and its host.
 */
public class VmInstanceSpec {
    private final VmInstanceInventory vmInventory;
    private final List<VmNicInventory> destNics;
    private final HostInventory destHost;

    public VmInstanceSpec(VmInstanceInventory vmInventory, List<VmNicInventory> destNics, HostInventory destHost) {
        this.vmInventory = vmInventory;
        this.destNics = destNics;
        this.destHost = destHost;
    }

    public VmInstanceInventory getVmInventory() {
        return vmInventory;
    }

    public List<VmNicInventory> getDestNics() {
        return destNics;
    }

    public HostInventory getDestHost() {
        return destHost;
    }
}

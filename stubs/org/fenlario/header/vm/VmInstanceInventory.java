package org.fenlario.header.vm;

import java.util.List;

/**
 * Stand-in for the platform: a VM as handed to extension points.
 */
public class VmInstanceInventory {
    private final String hostUuid;
    private final String lastHostUuid;
    private final String rootVolumeUuid;
    private final List<VmNicInventory> vmNics;

    public VmInstanceInventory(String hostUuid, String lastHostUuid, String rootVolumeUuid, List<VmNicInventory> vmNics) {
        this.hostUuid = hostUuid;
        this.lastHostUuid = lastHostUuid;
        this.rootVolumeUuid = rootVolumeUuid;
        this.vmNics = vmNics;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public String getLastHostUuid() {
        return lastHostUuid;
    }

    public String getRootVolumeUuid() {
        return rootVolumeUuid;
    }

    public List<VmNicInventory> getVmNics() {
        return vmNics;
    }
}

package org.fenlario.header.vm;

import org.fenlario.header.vo.ResourceVO;

/**
 * Stand-in for the platform: a VM nic row; the internal name is the nic's device on its host.
 */
public class VmNicVO extends ResourceVO {
    private final String mac;
    private final String internalName;

    public VmNicVO(String uuid, String mac, String internalName) {
        super(uuid);
        this.mac = mac;
        this.internalName = internalName;
    }
}

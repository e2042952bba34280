package org.fenlario.header.vm;

import org.fenlario.header.network.l3.L3NetworkInventory;

/**
 * Stand-in for the platform: called before and after a nic moves to another L3 network.
 */
public interface VmUpdateNicExtensionPoint {
    void beforeUpdateNic(VmInstanceSpec spec, VmNicInventory nic, L3NetworkInventory destL3);

    void afterUpdateNic(VmInstanceSpec spec, VmNicInventory nic, L3NetworkInventory destL3);
}

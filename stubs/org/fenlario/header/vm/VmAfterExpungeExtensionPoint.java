package org.fenlario.header.vm;

/**
 * Stand-in for the platform: called once a VM is expunged.
 */
public interface VmAfterExpungeExtensionPoint {
    void vmAfterExpunge(VmInstanceInventory vm);
}

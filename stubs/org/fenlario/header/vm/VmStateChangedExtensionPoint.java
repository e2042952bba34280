package org.fenlario.header.vm;

/**
 * Stand-in for the platform: called when a VM changes state.
 */
public interface VmStateChangedExtensionPoint {
    void vmStateChanged(VmInstanceInventory vm, VmInstanceState oldState, VmInstanceState newState);
}

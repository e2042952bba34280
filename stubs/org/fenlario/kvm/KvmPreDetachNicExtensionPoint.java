package org.fenlario.kvm;

/**
 * Stand-in for the platform: called before a nic is unplugged from a VM on a KVM host.
 */
public interface KvmPreDetachNicExtensionPoint {
    void preDetachNicExtensionPoint(KVMHostInventory host, KVMAgentCommands.DetachNicCommand cmd);
}

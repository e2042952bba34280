package org.fenlario.kvm;

/**
 * Stand-in for the platform: called before a nic is plugged into a VM on a KVM host.
 */
public interface KvmPreAttachNicExtensionPoint {
    void preAttachNicExtensionPoint(KVMHostInventory host, KVMAgentCommands.AttachNicCommand cmd);
}

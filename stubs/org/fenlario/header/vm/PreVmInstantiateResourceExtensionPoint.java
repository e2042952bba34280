package org.fenlario.header.vm;

import org.fenlario.header.core.Completion;

/**
 * Stand-in for the platform: called as a VM's resources are taken on its host and released.
 */
public interface PreVmInstantiateResourceExtensionPoint {
    void preBeforeInstantiateVmResource(VmInstanceSpec spec) throws VmInstantiateResourceException;

    void preInstantiateVmResource(VmInstanceSpec spec, Completion completion);

    void preReleaseVmResource(VmInstanceSpec spec, Completion completion);
}

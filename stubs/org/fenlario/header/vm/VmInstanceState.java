package org.fenlario.header.vm;

/**
 * Stand-in for the platform: the states of a VM that the module reacts to.
 */
public enum VmInstanceState {
    Stopped, VolumeMigrating
}

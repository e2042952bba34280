package org.fenlario.header.vm;

/**
 * Stand-in for the platform: stops a VM's start before its resources are taken.
 */
public class VmInstantiateResourceException extends Exception {
}

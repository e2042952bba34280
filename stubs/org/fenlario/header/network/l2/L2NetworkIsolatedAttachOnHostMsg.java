package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: asks the module to add the MACs to the other hosts' ipset rules.
 */
public class L2NetworkIsolatedAttachOnHostMsg extends L2NetworkIsolatedOnHostMsg {
}

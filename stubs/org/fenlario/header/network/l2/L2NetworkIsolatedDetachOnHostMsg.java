package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: asks the module to remove the MACs from the other hosts' ipset rules.
 */
public class L2NetworkIsolatedDetachOnHostMsg extends L2NetworkIsolatedOnHostMsg {
}

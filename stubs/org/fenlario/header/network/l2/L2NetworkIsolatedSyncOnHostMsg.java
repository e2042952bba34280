package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: asks the module to sync the ipset rules of the host with the MACs.
 */
public class L2NetworkIsolatedSyncOnHostMsg extends L2NetworkIsolatedOnHostMsg {
}

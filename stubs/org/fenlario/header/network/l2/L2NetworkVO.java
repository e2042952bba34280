package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: an L2 network row.
 */
public class L2NetworkVO extends L2NetworkAO {
    public L2NetworkVO(String uuid, boolean isolated, String physicalInterface) {
        super(uuid, isolated, physicalInterface);
    }
}

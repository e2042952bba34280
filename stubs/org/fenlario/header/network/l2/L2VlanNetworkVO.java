package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: an L2 network on a VLAN.
 */
public class L2VlanNetworkVO extends L2NetworkVO {
    private final Integer vlan;

    public L2VlanNetworkVO(String uuid, boolean isolated, String physicalInterface, Integer vlan) {
        super(uuid, isolated, physicalInterface);
        this.vlan = vlan;
    }

    public Integer getVlan() {
        return vlan;
    }
}

package org.fenlario.header.network.l2;

import org.fenlario.header.vo.ResourceVO;

/**
 * Stand-in for the platform: the columns of an L2 network row.
 */
public class L2NetworkAO extends ResourceVO {
    private final boolean isolated;
    private final String physicalInterface;

    public L2NetworkAO(String uuid, boolean isolated, String physicalInterface) {
        super(uuid);
        this.isolated = isolated;
        this.physicalInterface = physicalInterface;
    }

    public String getPhysicalInterface() {
        return physicalInterface;
    }
}

package org.fenlario.header.network.l3;

import org.fenlario.header.vo.ResourceVO;

/**
 * Stand-in for the platform: an L3 network row on an L2 network.
 */
public class L3NetworkVO extends ResourceVO {
    private final String l2NetworkUuid;
    private final Boolean isolated;

    public L3NetworkVO(String uuid, String l2NetworkUuid, Boolean isolated) {
        super(uuid);
        this.l2NetworkUuid = l2NetworkUuid;
        this.isolated = isolated;
    }

    public String getL2NetworkUuid() {
        return l2NetworkUuid;
    }

    public Boolean getIsolated() {
        return isolated;
    }
}

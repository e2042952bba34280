package org.fenlario.header.network.l3;

/**
 * Stand-in for the platform: an L3 network as handed to extension points.
 */
public class L3NetworkInventory {
    private final String l2NetworkUuid;
    private final Boolean isolated;

    public L3NetworkInventory(String l2NetworkUuid, Boolean isolated) {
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

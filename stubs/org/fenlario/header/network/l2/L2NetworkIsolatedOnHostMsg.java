package org.fenlario.header.network.l2;

import java.util.List;
import java.util.Map;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Stand-in for the platform: what the isolated-L2 messages share, a host and the MACs per L2 uuid.
 */
public abstract class L2NetworkIsolatedOnHostMsg extends NeedReplyMessage {
    private String hostUuid;
    private Map<String, List<String>> isolatedL2NetworkMacMap;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public Map<String, List<String>> getIsolatedL2NetworkMacMap() {
        return isolatedL2NetworkMacMap;
    }

    public void setIsolatedL2NetworkMacMap(Map<String, List<String>> isolatedL2NetworkMacMap) {
        this.isolatedL2NetworkMacMap = isolatedL2NetworkMacMap;
    }
}

package org.fenlario.kvm;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform: the commands that the KVM agents take.
 */
public class KVMAgentCommands {
    /** The ipset rules for MACs of nics on isolated L2 networks. */
    public static class SyncIpsetCmd {
        public List<String> nicList;
        public Map<String, List<String>> l2MacMap;
        public Map<String, Integer> vlanMap;
        public Map<String, String> interfaceMap;

        @Override
        public String toString() {
            return String.format("nicList=%s l2MacMap=%s vlanMap=%s interfaceMap=%s", nicList, l2MacMap, vlanMap, interfaceMap);
        }
    }

    public static class NicTO {
        private final String l2NetworkUuid;
        private final String mac;

        public NicTO(String l2NetworkUuid, String mac) {
            this.l2NetworkUuid = l2NetworkUuid;
            this.mac = mac;
        }

        public String getL2NetworkUuid() {
            return l2NetworkUuid;
        }

        public String getMac() {
            return mac;
        }
    }

    public static class NicCommand {
        private final NicTO nic;

        public NicCommand(NicTO nic) {
            this.nic = nic;
        }

        public NicTO getNic() {
            return nic;
        }
    }

    public static class AttachNicCommand extends NicCommand {
        public AttachNicCommand(NicTO nic) {
            super(nic);
        }
    }

    public static class DetachNicCommand extends NicCommand {
        public DetachNicCommand(NicTO nic) {
            super(nic);
        }
    }
}

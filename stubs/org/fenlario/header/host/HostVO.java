package org.fenlario.header.host;

import org.fenlario.header.vo.ResourceVO;

/**
 * Stand-in for the platform: a host row.
 */
public class HostVO extends ResourceVO {
    private final HostState state;
    private final HostStatus status;
    private final String hypervisorType;

    public HostVO(String uuid, HostState state, HostStatus status, String hypervisorType) {
        super(uuid);
        this.state = state;
        this.status = status;
        this.hypervisorType = hypervisorType;
    }
}

package org.fenlario.header.host;

import org.fenlario.header.vo.ResourceVO_;

/**
 * Stand-in for the platform's metamodel of a host row.
 */
public class HostAO_ extends ResourceVO_ {
    public static final String state = "state";
    public static final String status = "status";
    public static final String hypervisorType = "hypervisorType";
}

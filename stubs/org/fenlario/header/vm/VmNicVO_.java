package org.fenlario.header.vm;

import org.fenlario.header.vo.ResourceVO_;

/**
 * Stand-in for the platform's metamodel of a VM nic row.
 */
public class VmNicVO_ extends ResourceVO_ {
    public static final String mac = "mac";
    public static final String internalName = "internalName";
}

package org.fenlario.header.network.l2;

import org.fenlario.header.vo.ResourceVO_;

/**
 * Stand-in for the platform's metamodel of an L2 network row.
 */
public class L2NetworkAO_ extends ResourceVO_ {
    public static final String isolated = "isolated";
}

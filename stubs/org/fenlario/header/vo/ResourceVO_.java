package org.fenlario.header.vo;

/**
 * Stand-in for the platform's metamodel: each attribute is the name of the field that Q reads.
 */
public class ResourceVO_ {
    public static final String uuid = "uuid";
}

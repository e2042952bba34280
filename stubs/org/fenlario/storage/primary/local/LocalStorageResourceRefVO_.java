package org.fenlario.storage.primary.local;

/**
 * Stand-in for the platform's metamodel of a local storage reference row.
 */
public class LocalStorageResourceRefVO_ {
    public static final String resourceUuid = "resourceUuid";
    public static final String hostUuid = "hostUuid";
}

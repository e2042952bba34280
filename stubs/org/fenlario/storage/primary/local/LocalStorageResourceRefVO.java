package org.fenlario.storage.primary.local;

/**
 * Stand-in for the platform: which host's local storage holds a resource, such as a volume.
 */
public class LocalStorageResourceRefVO {
    private final String resourceUuid;
    private final String hostUuid;

    public LocalStorageResourceRefVO(String resourceUuid, String hostUuid) {
        this.resourceUuid = resourceUuid;
        this.hostUuid = hostUuid;
    }
}

package org.fenlario.header.vo;

/**
 * Stand-in for the platform: a database row that has a uuid.
 */
public class ResourceVO {
    private final String uuid;

    public ResourceVO(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}

package org.fenlario.header.network.l2;

/**
 * Stand-in for the platform: asks the module to move the MACs' ipset rules from the migrate host
 * to the host.
 */
public class L2NetworkIsolatedMigrateOnHostMsg extends L2NetworkIsolatedOnHostMsg {
    private String migrateHostUuid;

    public String getMigrateHostUuid() {
        return migrateHostUuid;
    }

    public void setMigrateHostUuid(String migrateHostUuid) {
        this.migrateHostUuid = migrateHostUuid;
    }
}

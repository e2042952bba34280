package org.fenlario.header.vm;

import org.fenlario.header.errorcode.ErrorCode;

/**
 * Stand-in for the platform: called around a VM's live migration.
 */
public interface VmInstanceMigrateExtensionPoint {
    void beforeMigrateVm(VmInstanceInventory inv, String destHostUuid);

    void afterMigrateVm(VmInstanceInventory inv, String srcHostUuid);

    void failedToMigrateVm(VmInstanceInventory inv, String destHostUuid, ErrorCode reason);
}

/*
 * Keeps per-host ipset rules in step with the MACs of VM NICs on isolated L2 networks, and
 * registers a local bus service that pushes those rules to KVM agents. VM lifecycle hooks (NIC
 * attach and detach, migration, expunge, local-storage volume moves, instantiation and NIC
 * updates) group the affected MACs by L2 network uuid. They send attach, detach, migrate or sync
 * messages to this service, routed by the host uuid. Each handler then builds a SyncIpsetCmd and
 * fans it out as KVM agent HTTP calls through a shared batch sender. When the global
 * physical-switch isolation setting is on, every handler replies at once and touches no host.
 */
package org.fenlario.pvlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.aspectj.lang.JoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.errorcode.ErrorFacade;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.LogSafe;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.host.HostAO_;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.network.l2.L2NetworkAO;
import org.fenlario.header.network.l2.L2NetworkAO_;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostReply;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostReply;
import org.fenlario.header.network.l2.L2NetworkIsolatedMigrateOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedMigrateOnHostReply;
import org.fenlario.header.network.l2.L2NetworkIsolatedSyncOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedSyncOnHostReply;
import org.fenlario.header.network.l2.L2NetworkVO;
import org.fenlario.header.network.l2.L2VlanNetworkVO;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.vm.PreVmInstantiateResourceExtensionPoint;
import org.fenlario.header.vm.VmAfterExpungeExtensionPoint;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceMigrateExtensionPoint;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmInstantiateResourceException;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.header.vm.VmNicVO_;
import org.fenlario.header.vm.VmStateChangedExtensionPoint;
import org.fenlario.header.vm.VmUpdateNicExtensionPoint;
import org.fenlario.header.vo.ResourceVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostInventory;
import org.fenlario.kvm.KvmPreAttachNicExtensionPoint;
import org.fenlario.kvm.KvmPreDetachNicExtensionPoint;
import org.fenlario.network.l2.L2NetworkGlobalConfig;
import org.fenlario.storage.primary.local.LocalStorageResourceRefVO;
import org.fenlario.storage.primary.local.LocalStorageResourceRefVO_;
import org.fenlario.tag.TagManager;
import org.fenlario.utils.CollectionDSL;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

import static org.fenlario.core.Platform.operr;
import static org.fenlario.utils.CollectionDSL.e;

/**
 * Bus service and extension point at once: the hook methods only compute a MAC map and post a
 * message, while the message handlers below do the database reads and agent calls and reply
 * asynchronously.
 */
public class PrivateVlanManagerImpl extends AbstractService implements PrivateVlanManager,
        KvmPreAttachNicExtensionPoint, KvmPreDetachNicExtensionPoint, VmStateChangedExtensionPoint, VmAfterExpungeExtensionPoint,
        VmInstanceMigrateExtensionPoint, PreVmInstantiateResourceExtensionPoint, VmUpdateNicExtensionPoint {
    static CLogger logger = Utils.getLogger(PrivateVlanManagerImpl.class);
    /**
     * Used both to post messages to this service's own id and to reach KVM hosts; the other
     * injected facades are not read anywhere in this class.
     */
    @Autowired
    CloudBus bus;
    @Autowired
    private EventFacade evf;
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private TagManager tagMgr;
    @Autowired
    private ErrorFacade errf;
    @Autowired
    private PluginRegistry pluginRgty;
    @Autowired
    protected CascadeFacade casf;
    @Autowired
    protected ThreadFacade thdf;


    /**
     * Nothing to set up or tear down; the service only reacts to messages and extension point
     * calls.
     */
    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    /**
     * Splits API messages from internal ones; this service defines no API, so only the internal
     * branch can do real work.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }

    /**
     * Dispatch over the four isolated-L2 message types; anything else goes to the bus's
     * unknown-message handling.
     */
    private void handleLocalMessage(Message msg) {
        if (msg instanceof L2NetworkIsolatedAttachOnHostMsg) {
            handle((L2NetworkIsolatedAttachOnHostMsg) msg);
        } else if (msg instanceof  L2NetworkIsolatedDetachOnHostMsg) {
            handle((L2NetworkIsolatedDetachOnHostMsg) msg);
        } else if (msg instanceof L2NetworkIsolatedMigrateOnHostMsg) {
            handle((L2NetworkIsolatedMigrateOnHostMsg) msg);
        } else if (msg instanceof L2NetworkIsolatedSyncOnHostMsg) {
            handle((L2NetworkIsolatedSyncOnHostMsg) msg);
        } else {
            bus.dealWithUnknownMessage(msg);
        }
    }


    /**
     * No API message is supported here, so every one is reported as unknown.
     */
    private void handleApiMessage(APIMessage msg) {
        bus.dealWithUnknownMessage(msg);
    }

    /**
     * Pushes the MAC rules for a VM that sits on msg's host to every other usable KVM host, and
     * replies once all pushes finish or at least one fails.
     */
    @LogSafe
    private void handle(L2NetworkIsolatedAttachOnHostMsg msg) {
        L2NetworkIsolatedAttachOnHostReply reply = new L2NetworkIsolatedAttachOnHostReply();
        // skip if use physical switch isolated
        if (L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.value(Boolean.class)) {
            bus.reply(msg, reply);
            return;
        }

        // Only L2 networks of VLAN type come back, so the keys of the MAC map that are not VLAN
        // networks end up absent from the command's vlan and interface maps but still present in
        // its MAC map.
        final List<L2VlanNetworkVO> l2VlanNetworkVOS = Q.New(L2VlanNetworkVO.class)
                .in(ResourceVO_.uuid, msg.getIsolatedL2NetworkMacMap().keySet())
                .list();

        // need add all vm rules in other host
        List<String> hostUuids = getOtherHostList(msg.getHostUuid());
        // One agent call per other host; with no other hosts the list stays empty and the batch
        // sender succeeds at once.
        List<KVMHostAsyncHttpCallMsg> cmsgs = new ArrayList<>();
        for (String hostUuid : hostUuids) {
            // Built again for each host, so each host gets its own command object and its own
            // NIC-name query.
            KVMAgentCommands.SyncIpsetCmd cmd = buildSyncIpsetCmd(msg.getIsolatedL2NetworkMacMap(), l2VlanNetworkVOS);
            KVMHostAsyncHttpCallMsg cmsg = new KVMHostAsyncHttpCallMsg();
            cmsg.setHostUuid(hostUuid);
            cmsg.setCommand(cmd);
            cmsg.setPath("/network/ipset/attach");
            cmsg.setNoStatusCheck(true);
            // Routes the call to the host service instance that owns this host uuid.
            bus.makeTargetServiceIdByResourceUuid(cmsg, "host", hostUuid);
            cmsgs.add(cmsg);
        }

        // The reply is sent only from the completion, so the caller waits for every host call to
        // come back.
        sendBatchApplyIpsetMsg(cmsgs,
                new Completion(reply) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                    }
                }
        );
    }


    /**
     * Static entry that forwards to the attach handler on the given instance.
     */
    static final void handle_aroundBody0(PrivateVlanManagerImpl self, L2NetworkIsolatedAttachOnHostMsg msg, JoinPoint joinPoint) {
        self.handle(msg);
    }

    /**
     * Mirror of the attach handler: removes the given MACs' rules from every enabled, connected
     * KVM host except msg's host, using the same command shape on the detach path.
     */
    @LogSafe
    private void handle(L2NetworkIsolatedDetachOnHostMsg msg) {
        L2NetworkIsolatedDetachOnHostReply reply = new L2NetworkIsolatedDetachOnHostReply();
        // skip if use physical switch isolated
        if (L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.value(Boolean.class)) {
            bus.reply(msg, reply);
            return;
        }

        final List<L2VlanNetworkVO> l2VlanNetworkVOS = Q.New(L2VlanNetworkVO.class)
                .in(ResourceVO_.uuid, msg.getIsolatedL2NetworkMacMap().keySet())
                .list();

        // need add all vm rules in other host
        List<String> hostUuids = getOtherHostList(msg.getHostUuid());
        List<KVMHostAsyncHttpCallMsg> cmsgs = new ArrayList<>();
        for (String hostUuid : hostUuids) {
            KVMAgentCommands.SyncIpsetCmd cmd = buildSyncIpsetCmd(msg.getIsolatedL2NetworkMacMap(), l2VlanNetworkVOS);
            KVMHostAsyncHttpCallMsg cmsg = new KVMHostAsyncHttpCallMsg();
            cmsg.setHostUuid(hostUuid);
            cmsg.setCommand(cmd);
            cmsg.setPath("/network/ipset/detach");
            cmsg.setNoStatusCheck(true);
            bus.makeTargetServiceIdByResourceUuid(cmsg, "host", hostUuid);
            cmsgs.add(cmsg);
        }

        sendBatchApplyIpsetMsg(cmsgs,
                new Completion(reply) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                    }
                }
        );
    }


    /**
     * Static entry that forwards to the detach handler on the given instance.
     */
    static final void handle_aroundBody2(PrivateVlanManagerImpl self, L2NetworkIsolatedDetachOnHostMsg msg, JoinPoint joinPoint) {
        self.handle(msg);
    }

    /**
     * Moves a VM's rules between two hosts. The host the VM left (migrateHostUuid) gets an attach,
     * and the host it now runs on (hostUuid) gets a detach, matching the attach handler's rule
     * that a VM's MACs live on the hosts other than its own.
     */
    @LogSafe
    private void handle(L2NetworkIsolatedMigrateOnHostMsg msg) {
        L2NetworkIsolatedMigrateOnHostReply reply = new L2NetworkIsolatedMigrateOnHostReply();
        // skip if use physical switch isolated
        if (L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.value(Boolean.class)) {
            bus.reply(msg, reply);
            return;
        }
        final List<L2VlanNetworkVO> l2VlanNetworkVOS = Q.New(L2VlanNetworkVO.class)
                .in(ResourceVO_.uuid, msg.getIsolatedL2NetworkMacMap().keySet())
                .list();

        // A single command object serves both calls, since both carry the same MAC, VLAN and
        // interface data.
        KVMAgentCommands.SyncIpsetCmd cmd = buildSyncIpsetCmd(msg.getIsolatedL2NetworkMacMap(), l2VlanNetworkVOS);

        // The former host now counts as "other" for this VM, so it receives the attach.
        KVMHostAsyncHttpCallMsg cmsg_src = new KVMHostAsyncHttpCallMsg();
        cmsg_src.setHostUuid(msg.getMigrateHostUuid());
        cmsg_src.setCommand(cmd);
        cmsg_src.setPath("/network/ipset/attach");
        cmsg_src.setNoStatusCheck(true);
        bus.makeTargetServiceIdByResourceUuid(cmsg_src, "host", msg.getMigrateHostUuid());

        // The VM's current host must not keep the rules for its own NICs, so it receives the
        // detach.
        KVMHostAsyncHttpCallMsg cmsg_dst = new KVMHostAsyncHttpCallMsg();
        cmsg_dst.setHostUuid(msg.getHostUuid());
        cmsg_dst.setCommand(cmd);
        cmsg_dst.setPath("/network/ipset/detach");
        cmsg_dst.setNoStatusCheck(true);
        bus.makeTargetServiceIdByResourceUuid(cmsg_dst, "host", msg.getHostUuid());

        // Two calls run through the batch sender; the reply fails if either host reports an error.
        sendBatchApplyIpsetMsg(Arrays.asList(cmsg_src, cmsg_dst),
                new Completion(reply) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                    }
                }
        );
    }

    /**
     * Static entry that forwards to the migrate handler on the given instance.
     */
    static final void handle_aroundBody4(PrivateVlanManagerImpl self, L2NetworkIsolatedMigrateOnHostMsg msg, JoinPoint joinPoint) {
        self.handle(msg);
    }

    /**
     * Pushes the given MAC map to one host on the sync path, unlike attach and detach, which
     * address all other hosts.
     */
    @LogSafe
    private void handle(L2NetworkIsolatedSyncOnHostMsg msg) {
        L2NetworkIsolatedSyncOnHostReply reply = new L2NetworkIsolatedSyncOnHostReply();
        // skip if use physical switch isolated
        if (L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.value(Boolean.class)) {
            bus.reply(msg, reply);
            return;
        }

        final List<L2VlanNetworkVO> l2VlanNetworkVOS = Q.New(L2VlanNetworkVO.class)
                .in(ResourceVO_.uuid, msg.getIsolatedL2NetworkMacMap().keySet())
                .list();

        // Same command construction as the other handlers; only the path and target differ.
        KVMAgentCommands.SyncIpsetCmd cmd = buildSyncIpsetCmd(msg.getIsolatedL2NetworkMacMap(), l2VlanNetworkVOS);

        KVMHostAsyncHttpCallMsg cmsg = new KVMHostAsyncHttpCallMsg();
        cmsg.setHostUuid(msg.getHostUuid());
        cmsg.setCommand(cmd);
        cmsg.setPath("/network/ipset/sync");
        cmsg.setNoStatusCheck(true);
        bus.makeTargetServiceIdByResourceUuid(cmsg, "host", msg.getHostUuid());

        // Wrapped as a one-element batch so that success and error handling match the other
        // handlers.
        sendBatchApplyIpsetMsg(Collections.singletonList(cmsg),
                new Completion(reply) {
                    @Override
                    public void success() {
                        bus.reply(msg, reply);
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        reply.setError(errorCode);
                        bus.reply(msg, reply);
                    }
                }
        );
    }

    /**
     * Static entry that forwards to the sync handler on the given instance.
     */
    static final void handle_aroundBody6(PrivateVlanManagerImpl self, L2NetworkIsolatedSyncOnHostMsg msg, JoinPoint joinPoint) {
        self.handle(msg);
    }

    /**
     * The service id used by every makeTargetServiceIdByResourceUuid call in this class that
     * targets the isolated-L2 messages.
     */
    @Override
    public String getId() {
        return bus.makeLocalServiceId("network.l2.pvlan");
    }

    /**
     * After a VM is gone, asks for its isolated MACs to be removed from the hosts other than its
     * last host; nothing is sent if it had no isolated NIC or never ran on a host.
     */
    @Override
    public void vmAfterExpunge(VmInstanceInventory vm) {
        Map<String, List<String>> vmNicIsolated = getVmNicIsolatedMap(vm.getVmNics());
        // Either an empty map or a missing last host ends the hook, because the detach handler
        // needs a host to exclude.
        if (vmNicIsolated.keySet().isEmpty() || vm.getLastHostUuid() == null || vm.getLastHostUuid().isEmpty()) {
            return;
        }

        L2NetworkIsolatedDetachOnHostMsg smsg = new L2NetworkIsolatedDetachOnHostMsg();
        smsg.setHostUuid(vm.getLastHostUuid());
        smsg.setIsolatedL2NetworkMacMap(vmNicIsolated);
        bus.makeTargetServiceIdByResourceUuid(smsg, "network.l2.pvlan", vm.getLastHostUuid());

        // Fire-and-forget: expunge does not wait, and a failed reply is only logged at debug
        // level.
        bus.send(smsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.debug(String.format("failed to delete vlan isolated rules on host, %s",
                            reply.getError().toString()));
                }
            }
        });
    }

    /**
     * Handles a VM whose root volume moved between local-storage hosts while stopped, shifting its
     * isolated rules to the new host.
     */
    @Override
    public void vmStateChanged(VmInstanceInventory vm, VmInstanceState oldState, VmInstanceState newState) {
        // Only the VolumeMigrating to Stopped transition counts; every other change returns at
        // once.
        if (newState != VmInstanceState.Stopped || oldState != VmInstanceState.VolumeMigrating) {
            return;
        }

        if (vm == null || vm.getRootVolumeUuid() == null) {
            return;
        }

        // The host now holding the root volume on local storage; a VM not on local storage gives
        // null and is skipped.
        String hostUuid = Q.New(LocalStorageResourceRefVO.class)
                .eq(LocalStorageResourceRefVO_.resourceUuid, vm.getRootVolumeUuid())
                .select(LocalStorageResourceRefVO_.hostUuid)
                .findValue();
        if (hostUuid == null) {
            return;
        }

        // Same host as before means no move happened, so the rules are already correct.
        if (Objects.equals(hostUuid, vm.getLastHostUuid())) {
            return;
        }

        Map<String, List<String>> vmNicIsolated = getVmNicIsolatedMap(vm.getVmNics());
        if (vmNicIsolated.keySet().isEmpty()) {
            return;
        }

        // hostUuid is the new volume host and migrateHostUuid is the last host, which the migrate
        // handler turns into a detach on the new host and an attach on the old one.
        L2NetworkIsolatedMigrateOnHostMsg smsg = new L2NetworkIsolatedMigrateOnHostMsg();
        smsg.setHostUuid(hostUuid);
        smsg.setMigrateHostUuid(vm.getLastHostUuid());
        smsg.setIsolatedL2NetworkMacMap(vmNicIsolated);
        bus.makeTargetServiceIdByResourceUuid(smsg, "network.l2.pvlan", hostUuid);

        bus.send(smsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.debug(String.format("failed to migrate vlan isolated rules on host, %s",
                            reply.getError().toString()));
                }
            }
        });
    }

    /**
     * Before a NIC is plugged on a KVM host, pushes that NIC's MAC to the other hosts if its L2
     * network is marked isolated; the attach itself does not wait for the result.
     */
    @Override
    public void preAttachNicExtensionPoint(KVMHostInventory host, KVMAgentCommands.AttachNicCommand cmd) {
        // condition l2network isolated
        if (!Q.New(L2NetworkVO.class).eq(ResourceVO_.uuid, cmd.getNic().getL2NetworkUuid())
                .eq(L2NetworkAO_.isolated, true).isExists()) {
            return;
        }

        // A mutable one-entry list, giving a map shaped as L2 uuid to [mac], for example {l2A:
        // [mac1]}.
        List<String> macList = new ArrayList<>();
        macList.add(cmd.getNic().getMac());
        L2NetworkIsolatedAttachOnHostMsg attachMsg = new L2NetworkIsolatedAttachOnHostMsg();
        attachMsg.setHostUuid(host.getUuid());
        attachMsg.setIsolatedL2NetworkMacMap(CollectionDSL.map(e(cmd.getNic().getL2NetworkUuid(), macList)));
        bus.makeTargetServiceIdByResourceUuid(attachMsg, "network.l2.pvlan",
                attachMsg.getHostUuid());

        // Failures are only logged; the agent's attach command proceeds either way.
        bus.send(attachMsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.debug(String.format("failed to add vlan isolated rule on host, %s",
                            reply.getError().toString()));
                }
            }
        });
    }

    /**
     * Counterpart of the attach hook: for an isolated L2 network, asks the other hosts to drop
     * this NIC's MAC, without blocking the detach.
     */
    @Override
    public void preDetachNicExtensionPoint(KVMHostInventory host, KVMAgentCommands.DetachNicCommand cmd) {
        // condition l2network isolated
        if (!Q.New(L2NetworkVO.class).eq(ResourceVO_.uuid, cmd.getNic().getL2NetworkUuid())
                .eq(L2NetworkAO_.isolated, true).isExists()) {
            return;
        }

        List<String> macList = new ArrayList<>();
        macList.add(cmd.getNic().getMac());

        // Same one-entry map shape as the attach hook, sent to the detach handler with the NIC's
        // current host excluded.
        L2NetworkIsolatedDetachOnHostMsg detachMsg = new L2NetworkIsolatedDetachOnHostMsg();
        detachMsg.setHostUuid(host.getUuid());
        detachMsg.setIsolatedL2NetworkMacMap(CollectionDSL.map(e(cmd.getNic().getL2NetworkUuid(), macList)));
        bus.makeTargetServiceIdByResourceUuid(detachMsg, "network.l2.pvlan",
                detachMsg.getHostUuid());

        bus.send(detachMsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.debug(String.format("failed to detach mac on host, %s",
                            reply.getError().toString()));
                }
            }
        });
    }

    /**
     * Rules are moved only once the migration has finished, so nothing happens here.
     */
    @Override
    public void beforeMigrateVm(VmInstanceInventory inv, String destHostUuid) {
        // do nothing, handle only after migrate finished
    }

    /**
     * After a live migration, moves the VM's isolated rules from the source host to the host it
     * now runs on.
     */
    @Override
    public void afterMigrateVm(VmInstanceInventory inv, String srcHostUuid) {
        Map<String, List<String>> vmNicIsolated = getVmNicIsolatedMap(inv.getVmNics());
        // With no isolated NIC, or no current host on the inventory, there is nothing to move.
        if (vmNicIsolated.keySet().isEmpty() || inv.getHostUuid() == null) {
            return;
        }
        // The destination is the VM's current host and srcHostUuid is the one it left, giving the
        // same attach-on-old, detach-on-new pattern as the migrate handler.
        L2NetworkIsolatedMigrateOnHostMsg smsg = new L2NetworkIsolatedMigrateOnHostMsg();
        smsg.setHostUuid(inv.getHostUuid());
        smsg.setMigrateHostUuid(srcHostUuid);
        smsg.setIsolatedL2NetworkMacMap(vmNicIsolated);
        bus.makeTargetServiceIdByResourceUuid(smsg, "network.l2.pvlan", inv.getHostUuid());
        bus.send(smsg, new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to migrate l2 rules, %s", reply.getError().toString()));
                }
            }
        });
    }

    /**
     * A failed migration leaves the VM where it was, so its rules stay as they are.
     */
    @Override
    public void failedToMigrateVm(VmInstanceInventory inv, String destHostUuid, ErrorCode reason) {
        // do nothing
    }

    /**
     * Uuids of all enabled, connected KVM hosts except the given one; these are the hosts that
     * hold rules for a VM running on the given host.
     */
    private List<String> getOtherHostList(String hostUuid) {
        return Q.New(HostVO.class).select(ResourceVO_.uuid)
                .eq(HostAO_.state, HostState.Enabled)
                .eq(HostAO_.status, HostStatus.Connected)
                .eq(HostAO_.hypervisorType, "KVM")
                .notEq(ResourceVO_.uuid, hostUuid).listValues();
    }


    /**
     * Builds the agent payload: the MAC map as given, VLAN id and physical interface per VLAN L2
     * uuid, and the internal names of the VM NICs owning any of the MACs.
     */
    private KVMAgentCommands.SyncIpsetCmd buildSyncIpsetCmd(Map<String, List<String>> isolatedL2NetworkMacMap,
                                                            List<L2VlanNetworkVO> l2VlanNetworkVOS) {
        KVMAgentCommands.SyncIpsetCmd cmd = new KVMAgentCommands.SyncIpsetCmd();
        // Both maps are keyed by L2 uuid taken from the query result, so each key appears once.
        Map<String, Integer> vlanMap = l2VlanNetworkVOS.stream().collect(Collectors.toMap(ResourceVO::getUuid, L2VlanNetworkVO::getVlan));
        Map<String, String> interfaceMap = l2VlanNetworkVOS.stream().collect(Collectors.toMap(ResourceVO::getUuid, L2NetworkAO::getPhysicalInterface));
        // MACs flattened across networks and deduplicated, for example {l2A: [m1, m2], l2B: [m2]}
        // gives {m1, m2}.
        Set<String> macAddressSet = isolatedL2NetworkMacMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet());
        // An empty set skips the NIC query and sends an empty name list, so no IN clause is built
        // over zero values.
        if (macAddressSet.isEmpty()) {
            cmd.nicList = new ArrayList<>();
        } else {
            cmd.nicList = Q.New(VmNicVO.class)
                    .select(VmNicVO_.internalName)
                    .in(VmNicVO_.mac, macAddressSet).listValues();
        }

        // The map object from the message is placed on the command as is.
        cmd.l2MacMap = isolatedL2NetworkMacMap;
        cmd.vlanMap = vlanMap;
        cmd.interfaceMap = interfaceMap;
        return cmd;
    }

    /**
     * Sends agent calls with at most 10 in flight and completes once all have replied. The
     * completion fails with the collected causes if any call failed, and succeeds if none did or
     * the list is empty.
     */
    private void sendBatchApplyIpsetMsg(List<KVMHostAsyncHttpCallMsg> cmsgs, Completion completion) {
        // An empty list would give the loop nothing to finish, so success is signalled directly.
        if (cmsgs.isEmpty()) {
            completion.success();
        } else {
            // send to at most 10 hosts at the same time
            new While<>(cmsgs).step((cMsg, whileCompletion) -> lambda$0_aroundBody14(this, cMsg, whileCompletion, null), 10).run(new WhileDoneCompletion(completion) {
                @Override
                public void done(ErrorCodeList errorCodeList) {
                    // Errors recorded by each step land in this list; one failed host fails the
                    // whole batch, while the other calls still run to the end.
                    if (!errorCodeList.getCauses().isEmpty()) {
                        completion.fail(operr("apply vlan isolated on hosts failed, %s", errorCodeList.getCauses().toString()));
                    } else {
                        completion.success();
                    }

                }
            });


        }
    }


    /**
     * Static entry that forwards to the batch sender on the given instance.
     */
    static final void sendBatchApplyIpsetMsg_aroundBody8(PrivateVlanManagerImpl self, List<KVMHostAsyncHttpCallMsg> cmsgs, Completion completion, JoinPoint joinPoint) {
        self.sendBatchApplyIpsetMsg(cmsgs, completion);
    }

    /**
     * One step of the batch: sends a single agent call and records its error, if any, on the loop
     * completion.
     */
    static final void lambda$0_aroundBody14(PrivateVlanManagerImpl self, KVMHostAsyncHttpCallMsg cMsg, WhileCompletion whileCompletion, JoinPoint joinPoint) {
        self.bus.send(cMsg, new CloudBusCallBack(whileCompletion) {
            @Override
            public void run(MessageReply reply) {
                // A failed host is logged and added to the loop's error list instead of stopping
                // the loop.
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to apply ipset rules on host, %s", reply.getError().toString()));
                    whileCompletion.addError(reply.getError());
                }
                // Called on both outcomes so the loop can count this step as finished.
                whileCompletion.done();
            }
        });
    }

    /**
     * No check is needed before resources are allocated.
     */
    @Override
    public void preBeforeInstantiateVmResource(VmInstanceSpec spec) throws VmInstantiateResourceException {

    }

    /**
     * Before a VM starts on its destination host, makes sure the rules for its isolated NICs match
     * that host, and blocks the start until the messages are answered.
     */
    @Override
    public void preInstantiateVmResource(VmInstanceSpec spec, Completion completion) {
        // Built from the destination NICs, so only MACs on isolated L3 networks count.
        Map<String, List<String>> vmNicIsolated = getVmNicIsolatedMap(spec.getDestNics());
        if (vmNicIsolated.keySet().isEmpty()) {
            completion.success();
            return;
        }

        List<NeedReplyMessage> hmsgList = new ArrayList<>();
        // A VM that last ran on another host has its rules moved: detach on the destination and
        // attach on the last host.
        if (spec.getVmInventory().getLastHostUuid() != null
                && !Objects.equals(spec.getVmInventory().getLastHostUuid(), spec.getDestHost().getUuid())) {
            L2NetworkIsolatedMigrateOnHostMsg dmsg = new L2NetworkIsolatedMigrateOnHostMsg();
            dmsg.setHostUuid(spec.getDestHost().getUuid());
            dmsg.setMigrateHostUuid(spec.getVmInventory().getLastHostUuid());
            dmsg.setIsolatedL2NetworkMacMap(vmNicIsolated);
            bus.makeTargetServiceIdByResourceUuid(dmsg, "network.l2.pvlan",
                    spec.getDestHost().getUuid());
            hmsgList.add(dmsg);
        }

        // A VM that has never run anywhere gets a plain attach on the destination; an empty last
        // host uuid also passes the check above, so in that case both messages are queued.
        if (spec.getVmInventory().getLastHostUuid() == null || spec.getVmInventory().getLastHostUuid().isEmpty()) {
            L2NetworkIsolatedAttachOnHostMsg amsg = new L2NetworkIsolatedAttachOnHostMsg();
            amsg.setHostUuid(spec.getDestHost().getUuid());
            amsg.setIsolatedL2NetworkMacMap(vmNicIsolated);
            bus.makeTargetServiceIdByResourceUuid(amsg, "network.l2.pvlan",
                    spec.getDestHost().getUuid());
            hmsgList.add(amsg);
        }

        // Starting again on the same host queues nothing, since the rules are already in place.
        if (hmsgList.isEmpty()) {
            completion.success();
            return;
        }

        // Errors are gathered in this local list by each step and checked on completion, rather
        // than taken from the ErrorCodeList.
        List<ErrorCode> errs = new ArrayList<>();
        new While<>(hmsgList).each((msg, wcompl) -> lambda$1_aroundBody16(this, errs, msg, wcompl, null)).run(new WhileDoneCompletion(completion) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        // Any single failed message fails the whole instantiation step.
                        if (!errs.isEmpty()) {
                            completion.fail(operr("apply vlan isolated on hosts failed, %s", errs.toString()));
                        } else {
                            completion.success();
                        }
                    }
                });
    }


    /**
     * Static entry that forwards to preInstantiateVmResource on the given instance.
     */
    static final void preInstantiateVmResource_aroundBody10(PrivateVlanManagerImpl self, VmInstanceSpec spec, Completion completion, JoinPoint joinPoint) {
        self.preInstantiateVmResource(spec, completion);
    }

    /**
     * One step for preInstantiateVmResource: sends the message, adds a failed reply's error to the
     * shared list, and always marks the step done.
     */
    static final void lambda$1_aroundBody16(PrivateVlanManagerImpl self, List<ErrorCode> errs, NeedReplyMessage msg, WhileCompletion wcompl, JoinPoint joinPoint) {
        self.bus.send(msg, new CloudBusCallBack(wcompl) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to attach mac rules, %s", reply.getError().toString()));
                    errs.add(reply.getError());
                }
                wcompl.done();
            }
        });
    }

    /**
     * Rules are not removed on release; expunge and the detach paths handle removal.
     */
    @Override
    public void preReleaseVmResource(VmInstanceSpec spec, Completion completion) {
        completion.success();
    }

    /**
     * Static entry that forwards to preReleaseVmResource on the given instance.
     */
    static final void preReleaseVmResource_aroundBody12(PrivateVlanManagerImpl self, VmInstanceSpec spec, Completion completion, JoinPoint joinPoint) {
        self.preReleaseVmResource(spec, completion);
    }


    /**
     * Groups the MACs of NICs whose L3 network is isolated by the uuid of that L3's L2 network;
     * for example, NICs m1 and m2 on two isolated L3s of l2A plus m3 on a non-isolated L3 give
     * {l2A: [m1, m2]}.
     */
    private Map<String, List<String>> getVmNicIsolatedMap(List<VmNicInventory> vmNics) {
        Map<String, List<String>> vmNicIsolated = new HashMap<>();
        // One L3 lookup per NIC; an empty NIC list gives an empty map, which every caller treats
        // as nothing to do.
        for (VmNicInventory nic : vmNics) {
            L3NetworkVO l3NetworkVO = Q.New(L3NetworkVO.class)
                    .eq(ResourceVO_.uuid, nic.getL3NetworkUuid())
                    .find();
            if (l3NetworkVO.getIsolated()) {
                // The first MAC for an L2 network creates a mutable list so later MACs on the same
                // network can be appended.
                vmNicIsolated.compute(l3NetworkVO.getL2NetworkUuid(), (key, macList) -> {
                    if (macList == null) {
                        return new ArrayList<>(Collections.singletonList(nic.getMac()));
                    } else {
                        macList.add(nic.getMac());
                    }
                    return macList;
                });
            }
        }
        return vmNicIsolated;
    }

    /**
     * When a NIC moves to an L3 on a different L2 network and the target is isolated, adds the
     * NIC's MAC under the new L2 to the hosts other than the destination host.
     */
    @Override
    public void beforeUpdateNic(VmInstanceSpec spec, VmNicInventory nic, L3NetworkInventory destL3) {
        L3NetworkVO l3VO = dbf.findByUuid(nic.getL3NetworkUuid(), L3NetworkVO.class);
        // A move inside the same L2 network changes no isolation rules, and a non-isolated target
        // needs none.
        if (l3VO.getL2NetworkUuid().equals(destL3.getL2NetworkUuid()) || !destL3.getIsolated()) {
            return;
        }

        // Keyed by the target L2 uuid, since the MAC is about to belong to that network.
        L2NetworkIsolatedAttachOnHostMsg amsg = new L2NetworkIsolatedAttachOnHostMsg();
        amsg.setHostUuid(spec.getDestHost().getUuid());
        amsg.setIsolatedL2NetworkMacMap(CollectionDSL.map(e(destL3.getL2NetworkUuid(), Collections.singletonList(nic.getMac()))));
        bus.makeTargetServiceIdByResourceUuid(amsg, "network.l2.pvlan",
                spec.getDestHost().getUuid());

        // Not awaited; a failure is only logged and the update goes ahead.
        bus.send(amsg, new CloudBusCallBack(amsg) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to attach mac rules, %s", reply.getError().toString()));
                }
            }
        });
    }

    /**
     * After a NIC has moved to another L2 network, removes its MAC under the old L2 from the hosts
     * other than the destination, but only if the old L3 was isolated.
     */
    @Override
    public void afterUpdateNic(VmInstanceSpec spec, VmNicInventory nic, L3NetworkInventory destL3) {
        L3NetworkVO l3VO = dbf.findByUuid(nic.getL3NetworkUuid(), L3NetworkVO.class);
        // Here the old network's isolation decides, the reverse of beforeUpdateNic, which checks
        // the target.
        if (l3VO.getL2NetworkUuid().equals(destL3.getL2NetworkUuid()) || !l3VO.getIsolated()) {
            return;
        }

        // Keyed by the old L2 uuid, so only rules tied to the network the NIC left are dropped.
        L2NetworkIsolatedDetachOnHostMsg dmsg = new L2NetworkIsolatedDetachOnHostMsg();
        dmsg.setHostUuid(spec.getDestHost().getUuid());
        dmsg.setIsolatedL2NetworkMacMap(CollectionDSL.map(e(l3VO.getL2NetworkUuid(), Collections.singletonList(nic.getMac()))));
        bus.makeTargetServiceIdByResourceUuid(dmsg, "network.l2.pvlan",
                spec.getDestHost().getUuid());

        bus.send(dmsg, new CloudBusCallBack(dmsg) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    logger.warn(String.format("failed to detach mac rules, %s", reply.getError().toString()));
                }
            }
        });
    }
}

/*
 * Builds the private-VLAN manager inside a Spring context of platform beans, stores a fixed
 * inventory and then drives the manager through each of its entry points, printing replies and
 * completions. boot must come first, because fillInventory takes its DatabaseFacade from the
 * context, and both must come before any send, since the calls the agent receives depend on the
 * stored hosts, networks and NICs. Messages travel over the CloudBus to 'network.l2.pvlan', keyed
 * by host UUID, while the extension points are called on the manager bean directly. The test
 * reuses boot, fillInventory, send, vm, spec and the constants, so changing any of them changes
 * what it expects.
 */
package org.fenlario.pvlan.example;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.fenlario.core.cascade.CascadeFacade;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.cloudbus.EventFacade;
import org.fenlario.core.componentloader.PluginRegistry;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.errorcode.ErrorFacade;
import org.fenlario.core.thread.ThreadFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostInventory;
import org.fenlario.header.host.HostState;
import org.fenlario.header.host.HostStatus;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedMigrateOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedSyncOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkVO;
import org.fenlario.header.network.l2.L2VlanNetworkVO;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.network.l3.L3NetworkVO;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.header.vm.VmNicInventory;
import org.fenlario.header.vm.VmNicVO;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMAgentSimulator;
import org.fenlario.kvm.KVMHostInventory;
import org.fenlario.network.l2.L2NetworkGlobalConfig;
import org.fenlario.pvlan.PrivateVlanManagerImpl;
import org.fenlario.storage.primary.local.LocalStorageResourceRefVO;
import org.fenlario.tag.TagManager;

import static org.fenlario.utils.CollectionDSL.e;
import static org.fenlario.utils.CollectionDSL.map;

/**
 * Does the management server's part: creates the module with the stand-in platform, fills a small
 * inventory and raises each event that the module handles, printing what comes back.
 */
public class PrivateVlanExample {
    public static final String MAC1 = "fa:16:3e:00:00:01";
    public static final String MAC2 = "fa:16:3e:00:00:02";
    /**
     * The isolated NIC sits on l3-isolated, whose L2 is l2-isolated, and the plain NIC sits on
     * l3-plain. NICS keeps the isolated NIC first, and vm and spec both use this one list.
     */
    public static final VmNicInventory ISOLATED_NIC = new VmNicInventory("l3-isolated", MAC1);
    public static final VmNicInventory PLAIN_NIC = new VmNicInventory("l3-plain", MAC2);
    public static final List<VmNicInventory> NICS = Arrays.asList(ISOLATED_NIC, PLAIN_NIC);
    /**
     * This is the map every message here carries: l2-isolated maps to MAC1 alone. The test expects
     * it to become the nicList [vnic1.0], because the VmNicVO with MAC1 has the device vnic1.0.
     */
    public static final Map<String, List<String>> MACS = map(e("l2-isolated", Collections.singletonList(MAC1)));

    /** The Spring container with the platform's beans and the module, its services on the bus. */
    public static AnnotationConfigApplicationContext boot() {
        // KVMAgentSimulator is the bean whose recorded calls the test reads back as host and path
        // pairs.
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(CloudBus.class,
                DatabaseFacade.class, EventFacade.class, TagManager.class, ErrorFacade.class, PluginRegistry.class,
                CascadeFacade.class, ThreadFacade.class, KVMAgentSimulator.class, PrivateVlanManagerImpl.class);
        CloudBus bus = ctx.getBean(CloudBus.class);
        // Each AbstractService bean in the context is put on the bus and started, so that bus.send
        // can reach a handler addressed by service id.
        for (AbstractService service : ctx.getBeansOfType(AbstractService.class).values()) {
            bus.registerService(service);
            service.start();
        }
        return ctx;
    }

    /** Three usable KVM hosts and three that get no rules, an isolated VLAN and a plain network. */
    public static void fillInventory(DatabaseFacade dbf) {
        // These are three enabled, connected KVM hosts. For a message on host-1, the test expects
        // attach and detach calls on host-2 and host-3 only.
        for (String host : Arrays.asList("host-1", "host-2", "host-3")) {
            dbf.persist(new HostVO(host, HostState.Enabled, HostStatus.Connected, "KVM"));
        }
        // The disabled, disconnected and non-KVM hosts are skipped by attach and detach. A sync
        // names its host, so it still reaches host-disabled.
        dbf.persist(new HostVO("host-disabled", HostState.Disabled, HostStatus.Connected, "KVM"));
        dbf.persist(new HostVO("host-disconnected", HostState.Enabled, HostStatus.Disconnected, "KVM"));
        dbf.persist(new HostVO("host-other", HostState.Enabled, HostStatus.Connected, "Simulator"));
        // l2-isolated is the only key in MACS, and its eth0 and 100 are what the test finds in
        // interfaceMap and vlanMap.
        dbf.persist(new L2VlanNetworkVO("l2-isolated", true, "eth0", 100));
        dbf.persist(new L3NetworkVO("l3-isolated", "l2-isolated", true));
        // This is a plain L2 with no VLAN; NICs on it lead to no agent calls in the test.
        dbf.persist(new L2NetworkVO("l2-plain", false, "eth1"));
        dbf.persist(new L3NetworkVO("l3-plain", "l2-plain", false));
        // These rows map each MAC to a device name, and the ipset nicList is built from them, so
        // MAC1 becomes vnic1.0 and MAC2 becomes vnic1.1.
        dbf.persist(new VmNicVO("nic-1", MAC1, "vnic1.0"));
        dbf.persist(new VmNicVO("nic-2", MAC2, "vnic1.1"));
        // The root volume is recorded on host-2. So a VM that stops after VolumeMigrating with
        // last host host-1 gives an attach on host-1 and a detach on host-2.
        dbf.persist(new LocalStorageResourceRefVO("root-volume", "host-2"));
    }

    /** Addresses a message as the module does and sends it, handing the reply to the callback. */
    public static void send(CloudBus bus, L2NetworkIsolatedOnHostMsg msg, String hostUuid,
                            Map<String, List<String>> macMap, CloudBusCallBack callback) {
        // The host and the MAC map are set through the common message type, so all four message
        // kinds share this path. The callback has already run when send returns, which the test
        // relies on.
        msg.setHostUuid(hostUuid);
        msg.setIsolatedL2NetworkMacMap(macMap);
        bus.makeTargetServiceIdByResourceUuid(msg, "network.l2.pvlan", hostUuid);
        bus.send(msg, callback);
    }

    public static void main(String[] args) {
        AnnotationConfigApplicationContext ctx = boot();
        CloudBus bus = ctx.getBean(CloudBus.class);
        PrivateVlanManagerImpl mgr = ctx.getBean(PrivateVlanManagerImpl.class);
        fillInventory(ctx.getBean(DatabaseFacade.class));

        System.out.println("== attach message for host-1");
        send(bus, new L2NetworkIsolatedAttachOnHostMsg(), "host-1", MACS, printReply());
        System.out.println("== detach message for host-1");
        send(bus, new L2NetworkIsolatedDetachOnHostMsg(), "host-1", MACS, printReply());
        System.out.println("== migrate message from host-1 to host-2");
        L2NetworkIsolatedMigrateOnHostMsg migrate = new L2NetworkIsolatedMigrateOnHostMsg();
        // The migrate host is the one the VM leaves, and the message's own host is the
        // destination. This pair gives an attach on host-1 and then a detach on host-2.
        migrate.setMigrateHostUuid("host-1");
        send(bus, migrate, "host-2", MACS, printReply());
        System.out.println("== sync message for host-1");
        send(bus, new L2NetworkIsolatedSyncOnHostMsg(), "host-1", MACS, printReply());
        System.out.println("== a message the service does not know");
        // A bare APIMessage matches none of the isolated-on-host types, so the reply is an error
        // starting with "unknown message".
        NeedReplyMessage unknown = new APIMessage();
        bus.makeTargetServiceIdByResourceUuid(unknown, "network.l2.pvlan", "host-1");
        bus.send(unknown, printReply());

        System.out.println("== first start of the VM on host-1");
        // The case is chosen by the last host. Null means a first start, with attaches on the
        // other usable hosts. A different existing host means a move from that host. A host with
        // no record fails the completion with "host host-gone not found".
        mgr.preInstantiateVmResource(spec(vm(null, null), "host-1"), printCompletion());
        System.out.println("== start on host-2 after host-1");
        mgr.preInstantiateVmResource(spec(vm(null, "host-1"), "host-2"), printCompletion());
        System.out.println("== start on host-1 after a host that no longer exists");
        mgr.preInstantiateVmResource(spec(vm(null, "host-gone"), "host-1"), printCompletion());

        System.out.println("== nic hot-plug and unplug on host-1");
        // Only a NIC on an isolated L2 leads to calls. For MAC1 on l2-isolated, a plug attaches
        // and an unplug detaches, each on host-2 and host-3.
        KVMAgentCommands.NicTO nic = new KVMAgentCommands.NicTO("l2-isolated", MAC1);
        mgr.preAttachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.AttachNicCommand(nic));
        mgr.preDetachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.DetachNicCommand(nic));
        System.out.println("== live migration from host-1 to host-2 finished");
        // The VM now runs on host-2 and came from host-1, so host-1 gets the attach and host-2 the
        // detach.
        mgr.afterMigrateVm(vm("host-2", "host-1"), "host-1");
        System.out.println("== stopped after its root volume moved from host-1 to host-2");
        // With no current host, the destination is taken from the root volume's record, host-2,
        // which differs from the last host, host-1.
        mgr.vmStateChanged(vm(null, "host-1"), VmInstanceState.VolumeMigrating, VmInstanceState.Stopped);
        System.out.println("== plain nic moved to the isolated L3, then the isolated nic to the plain L3");
        // Each L3 is given by its L2 and an isolation flag. Moving PLAIN_NIC onto the isolated L3
        // attaches MAC2 for l2-isolated, and moving ISOLATED_NIC off it detaches MAC1.
        L3NetworkInventory isolatedL3 = new L3NetworkInventory("l2-isolated", true);
        L3NetworkInventory plainL3 = new L3NetworkInventory("l2-plain", false);
        VmInstanceSpec onHost1 = spec(vm("host-1", "host-1"), "host-1");
        mgr.beforeUpdateNic(onHost1, PLAIN_NIC, isolatedL3);
        mgr.afterUpdateNic(onHost1, PLAIN_NIC, isolatedL3);
        mgr.beforeUpdateNic(onHost1, ISOLATED_NIC, plainL3);
        mgr.afterUpdateNic(onHost1, ISOLATED_NIC, plainL3);
        System.out.println("== VM expunged, last on host-1");
        // Every usable KVM host other than the last one, host-1, loses the VM's rules.
        mgr.vmAfterExpunge(vm(null, "host-1"));

        System.out.println("== attach message with physical-switch isolation on");
        // With this setting on, the manager answers success without any agent call. The setting is
        // global and stays on, so the test turns it off in its teardown.
        L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.updateValue(true);
        send(bus, new L2NetworkIsolatedAttachOnHostMsg(), "host-1", MACS, printReply());
        ctx.close();
    }

    /**
     * The first argument is the current host and the second the last host. Every VM here has
     * root-volume, placed on host-2, and both NICs.
     */
    public static VmInstanceInventory vm(String hostUuid, String lastHostUuid) {
        return new VmInstanceInventory(hostUuid, lastHostUuid, "root-volume", NICS);
    }

    public static VmInstanceSpec spec(VmInstanceInventory vm, String destHostUuid) {
        return new VmInstanceSpec(vm, NICS, new HostInventory(destHostUuid));
    }

    private static CloudBusCallBack printReply() {
        return new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                // getError is read only when the reply failed.
                System.out.println(reply.isSuccess() ? "reply: success" : "reply: error, " + reply.getError());
            }
        };
    }

    private static Completion printCompletion() {
        return new Completion(null) {
            @Override
            public void success() {
                System.out.println("completion: success");
            }

            @Override
            public void fail(ErrorCode errorCode) {
                System.out.println("completion: failed, " + errorCode);
            }
        };
    }
}

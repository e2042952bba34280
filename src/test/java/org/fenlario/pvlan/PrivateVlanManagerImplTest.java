/*
 * Checks which ipset calls the manager makes on the KVM agent for each message and extension
 * point, against the context and inventory the example builds. Each test gets a fresh context from
 * boot. close turns the physical-switch setting off again, because that setting is global and
 * would otherwise carry into the next test. The tests rely on replies and completions arriving
 * before the call returns, and the helpers assert that exactly one did. calls() empties the
 * agent's record, so each assertion sees only the calls made since the previous one.
 */
package org.fenlario.pvlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.fenlario.core.asyncbatch.While;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedMigrateOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkIsolatedSyncOnHostMsg;
import org.fenlario.header.network.l2.L2NetworkVO;
import org.fenlario.header.network.l3.L3NetworkInventory;
import org.fenlario.header.vm.VmInstanceInventory;
import org.fenlario.header.vm.VmInstanceSpec;
import org.fenlario.header.vm.VmInstanceState;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMAgentSimulator;
import org.fenlario.kvm.KVMHostInventory;
import org.fenlario.network.l2.L2NetworkGlobalConfig;
import org.fenlario.pvlan.example.PrivateVlanExample;
import org.fenlario.storage.primary.local.LocalStorageResourceRefVO;

import static org.fenlario.pvlan.example.PrivateVlanExample.ISOLATED_NIC;
import static org.fenlario.pvlan.example.PrivateVlanExample.MAC1;
import static org.fenlario.pvlan.example.PrivateVlanExample.MAC2;
import static org.fenlario.pvlan.example.PrivateVlanExample.MACS;
import static org.fenlario.pvlan.example.PrivateVlanExample.PLAIN_NIC;
import static org.fenlario.pvlan.example.PrivateVlanExample.spec;
import static org.fenlario.pvlan.example.PrivateVlanExample.vm;
import static org.fenlario.utils.CollectionDSL.e;
import static org.fenlario.utils.CollectionDSL.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the module as the example joins it, raising events as the server does and reading what the
 * KVM agents got.
 */
class PrivateVlanManagerImplTest {
    /**
     * A message on host-1 reaches the two other enabled, connected KVM hosts, and the lists
     * compare in this order.
     */
    private static final List<String> OTHERS_ATTACH = List.of("host-2 /network/ipset/attach", "host-3 /network/ipset/attach");
    private static final List<String> OTHERS_DETACH = List.of("host-2 /network/ipset/detach", "host-3 /network/ipset/detach");
    /**
     * A move from host-1 to host-2 gives an attach on the host the VM left, then a detach on the
     * host it reached.
     */
    private static final List<String> HOST1_TO_HOST2 = List.of("host-1 /network/ipset/attach", "host-2 /network/ipset/detach");

    private AnnotationConfigApplicationContext ctx;
    private CloudBus bus;
    private DatabaseFacade dbf;
    private KVMAgentSimulator agent;
    private PrivateVlanManagerImpl mgr;

    @BeforeEach
    void boot() {
        ctx = PrivateVlanExample.boot();
        bus = ctx.getBean(CloudBus.class);
        dbf = ctx.getBean(DatabaseFacade.class);
        agent = ctx.getBean(KVMAgentSimulator.class);
        mgr = ctx.getBean(PrivateVlanManagerImpl.class);
        PrivateVlanExample.fillInventory(dbf);
    }

    @AfterEach
    void close() {
        L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.updateValue(false);
        ctx.close();
    }

    /**
     * The reply must have arrived by the time the example's send returns; a missing or repeated
     * callback fails here.
     */
    private MessageReply send(L2NetworkIsolatedOnHostMsg msg, String hostUuid, Map<String, List<String>> macMap) {
        List<MessageReply> replies = new ArrayList<>();
        PrivateVlanExample.send(bus, msg, hostUuid, macMap, collect(replies));
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private static CloudBusCallBack collect(List<MessageReply> replies) {
        return new CloudBusCallBack(null) {
            @Override
            public void run(MessageReply reply) {
                replies.add(reply);
            }
        };
    }

    /**
     * The result is "success" or "failed: " followed by the error, and exactly one call of the
     * completion is required.
     */
    private String start(VmInstanceSpec spec) {
        List<String> results = new ArrayList<>();
        mgr.preInstantiateVmResource(spec, new Completion(null) {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void fail(ErrorCode errorCode) {
                results.add("failed: " + errorCode);
            }
        });
        assertEquals(1, results.size());
        return results.get(0);
    }

    /** The agent calls so far, as "host path", then forgets them. */
    private List<String> calls() {
        List<String> calls = agent.calls.stream().map(c -> c.hostUuid() + " " + c.path()).toList();
        agent.calls.clear();
        return calls;
    }

    /**
     * Reads the newest recorded call without clearing it, so use it before calls(). It assumes at
     * least one call was made and that this call carried a SyncIpsetCmd.
     */
    private KVMAgentCommands.SyncIpsetCmd lastCommand() {
        return (KVMAgentCommands.SyncIpsetCmd) agent.calls.get(agent.calls.size() - 1).command();
    }

    /**
     * vlanMap and interfaceMap get entries only for VLAN L2s, as the l2-flat test shows.
     */
    private void assertCommand(List<String> nicList, Map<String, List<String>> l2MacMap, Map<String, Integer> vlanMap,
                               Map<String, String> interfaceMap) {
        KVMAgentCommands.SyncIpsetCmd cmd = lastCommand();
        assertEquals(nicList, cmd.nicList);
        assertEquals(l2MacMap, cmd.l2MacMap);
        assertEquals(vlanMap, cmd.vlanMap);
        assertEquals(interfaceMap, cmd.interfaceMap);
    }

    @Test
    void attachMessageAddsRulesOnEveryOtherUsableKvmHost() {
        assertTrue(send(new L2NetworkIsolatedAttachOnHostMsg(), "host-1", MACS).isSuccess());
        // nicList is [vnic1.0] because MAC1 is stored with the device vnic1.0.
        assertCommand(List.of("vnic1.0"), MACS, Map.of("l2-isolated", 100), Map.of("l2-isolated", "eth0"));
        assertEquals(OTHERS_ATTACH, calls());
    }

    @Test
    void detachMessageRemovesRulesOnEveryOtherUsableKvmHost() {
        assertTrue(send(new L2NetworkIsolatedDetachOnHostMsg(), "host-2", MACS).isSuccess());
        assertCommand(List.of("vnic1.0"), MACS, Map.of("l2-isolated", 100), Map.of("l2-isolated", "eth0"));
        // For a message on host-2, the other targets are host-1 and host-3.
        assertEquals(List.of("host-1 /network/ipset/detach", "host-3 /network/ipset/detach"), calls());
    }

    @Test
    void migrateMessageAttachesOnTheMigrateHostAndDetachesOnTheHost() {
        L2NetworkIsolatedMigrateOnHostMsg msg = new L2NetworkIsolatedMigrateOnHostMsg();
        msg.setMigrateHostUuid("host-1");
        assertTrue(send(msg, "host-2", MACS).isSuccess());
        assertEquals(HOST1_TO_HOST2, calls());
    }

    @Test
    void syncMessageSyncsTheNamedHostOnly() {
        // A sync ignores the host's state: host-disabled, which attach and detach skip, is still
        // called.
        assertTrue(send(new L2NetworkIsolatedSyncOnHostMsg(), "host-disabled", MACS).isSuccess());
        assertCommand(List.of("vnic1.0"), MACS, Map.of("l2-isolated", 100), Map.of("l2-isolated", "eth0"));
        assertEquals(List.of("host-disabled /network/ipset/sync"), calls());
    }

    @Test
    void physicalSwitchIsolationAnswersSuccessWithoutAgentCalls() {
        L2NetworkGlobalConfig.L2IsolatedWithPhysicalSwitch.updateValue(true);
        assertTrue(send(new L2NetworkIsolatedAttachOnHostMsg(), "host-1", MACS).isSuccess());
        assertTrue(send(new L2NetworkIsolatedDetachOnHostMsg(), "host-1", MACS).isSuccess());
        // Even a migrate message with no migrate host set succeeds, and no call is made.
        assertTrue(send(new L2NetworkIsolatedMigrateOnHostMsg(), "host-1", MACS).isSuccess());
        assertTrue(send(new L2NetworkIsolatedSyncOnHostMsg(), "host-1", MACS).isSuccess());
        assertEquals(List.of(), calls());
    }

    @Test
    void unknownMessagesGetAnErrorReply() {
        // Neither an APIMessage nor an anonymous NeedReplyMessage may go unanswered; each gets
        // exactly one error reply.
        for (NeedReplyMessage msg : List.of(new APIMessage(), new NeedReplyMessage() { })) {
            List<MessageReply> replies = new ArrayList<>();
            bus.makeTargetServiceIdByResourceUuid(msg, "network.l2.pvlan", "host-1");
            bus.send(msg, collect(replies));
            assertEquals(1, replies.size());
            assertTrue(replies.get(0).getError().toString().startsWith("unknown message"));
        }
    }

    @Test
    void vmStartAttachesOnFirstStartMigratesFromTheLastHostAndFailsOnAFailedCall() {
        assertEquals("success", start(spec(vm(null, null), "host-1")));
        assertEquals(OTHERS_ATTACH, calls());
        assertEquals("success", start(spec(vm(null, "host-1"), "host-2")));
        assertEquals(HOST1_TO_HOST2, calls());
        // A last host with no record fails the completion with an error naming that host, instead
        // of skipping the move.
        assertTrue(start(spec(vm(null, "host-gone"), "host-1")).contains("host host-gone not found"));
    }

    @Test
    void nicHotPlugAndUnplugSendOnlyThatMac() {
        KVMAgentCommands.NicTO nic = new KVMAgentCommands.NicTO("l2-isolated", MAC2);
        mgr.preAttachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.AttachNicCommand(nic));
        // Only the plugged NIC's MAC is sent, MAC2 as vnic1.1, and not the VM's whole map.
        assertCommand(List.of("vnic1.1"), map(e("l2-isolated", List.of(MAC2))), Map.of("l2-isolated", 100),
                Map.of("l2-isolated", "eth0"));
        assertEquals(OTHERS_ATTACH, calls());
        mgr.preDetachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.DetachNicCommand(nic));
        assertEquals(OTHERS_DETACH, calls());
    }

    @Test
    void afterMigrateVmMovesRulesFromTheSourceHost() {
        mgr.afterMigrateVm(vm("host-2", "host-1"), "host-1");
        assertEquals(HOST1_TO_HOST2, calls());
    }

    @Test
    void vmAfterExpungeDetachesOnHostsOtherThanTheLastOne() {
        // The last host is left out: the VM ran on host-1, so host-2 and host-3 lose its rules.
        mgr.vmAfterExpunge(vm(null, "host-1"));
        assertEquals(OTHERS_DETACH, calls());
    }

    @Test
    void stopAfterVolumeMigrationMovesRulesToTheVolumeHost() {
        // The volume's record puts the VM on host-2, so the rules move from host-1 to host-2.
        mgr.vmStateChanged(vm(null, "host-1"), VmInstanceState.VolumeMigrating, VmInstanceState.Stopped);
        assertEquals(HOST1_TO_HOST2, calls());
    }

    @Test
    void updateNicAttachesForTheNewIsolatedL2AndDetachesForTheOldOne() {
        VmInstanceSpec spec = spec(vm("host-1", "host-1"), "host-1");
        L3NetworkInventory isolatedL3 = new L3NetworkInventory("l2-isolated", true);
        L3NetworkInventory plainL3 = new L3NetworkInventory("l2-plain", false);
        mgr.beforeUpdateNic(spec, PLAIN_NIC, isolatedL3);
        // beforeUpdateNic already sends a command holding MAC2 for the L2 the NIC is joining.
        assertEquals(List.of(MAC2), lastCommand().l2MacMap.get("l2-isolated"));
        mgr.afterUpdateNic(spec, PLAIN_NIC, isolatedL3);
        assertEquals(OTHERS_ATTACH, calls());
        mgr.beforeUpdateNic(spec, ISOLATED_NIC, plainL3);
        mgr.afterUpdateNic(spec, ISOLATED_NIC, plainL3);
        // For a NIC leaving the isolated L2, the last command holds its old MAC, MAC1, and the
        // calls are detaches.
        assertEquals(List.of(MAC1), lastCommand().l2MacMap.get("l2-isolated"));
        assertEquals(OTHERS_DETACH, calls());
    }

    @Test
    void aFailedAgentCallTurnsTheReplyIntoAnError() {
        L2NetworkIsolatedMigrateOnHostMsg msg = new L2NetworkIsolatedMigrateOnHostMsg();
        msg.setMigrateHostUuid("host-gone");
        // The migrate host has no record. The detach on host-2 still goes out, and the reply
        // carries the missing-host error.
        MessageReply reply = send(msg, "host-2", MACS);
        assertTrue(reply.getError().toString().contains("host host-gone not found"));
        assertEquals(List.of("host-2 /network/ipset/detach"), calls());
        assertTrue(send(new L2NetworkIsolatedSyncOnHostMsg(), "host-gone", MACS).getError().toString()
                .contains("apply vlan isolated on hosts failed"));
        List<String> done = new ArrayList<>();
        MessageReply failed = new MessageReply();
        failed.setError(new ErrorCode("agent down"));
        // PrivateVlanManagerImpl$10 is built around the step's WhileCompletion and run on a failed
        // reply. done must list that reply's error, so $10 passes the error on rather than
        // dropping it.
        new While<>(List.of(failed)).step((r, wc) -> new PrivateVlanManagerImpl$10(mgr, wc, new AsyncBackup[0], wc).run(r), 10)
                .run(new WhileDoneCompletion(null) {
                    @Override
                    public void done(ErrorCodeList errorCodeList) {
                        done.add(errorCodeList.getCauses().toString());
                    }
                });
        assertEquals(List.of("[agent down]"), done);
    }

    @Test
    void noIsolatedNicTheSameHostOrNoLastHostSendsNothing() {
        VmInstanceInventory plainVm = new VmInstanceInventory("host-2", "host-1", "root-volume", List.of(PLAIN_NIC));
        assertEquals("success", start(new VmInstanceSpec(plainVm, List.of(PLAIN_NIC), new KVMHostInventory("host-1"))));
        // A VM whose last host equals its destination needs no move.
        assertEquals("success", start(spec(vm(null, "host-1"), "host-1")));
        mgr.afterMigrateVm(plainVm, "host-1");
        mgr.afterMigrateVm(vm(null, "host-1"), "host-1");
        mgr.vmAfterExpunge(vm(null, null));
        // A last host that is null or empty leads to no detach at all.
        mgr.vmAfterExpunge(vm(null, ""));
        // The volume's host, host-2, equals the last host, so nothing moves.
        mgr.vmStateChanged(vm(null, "host-2"), VmInstanceState.VolumeMigrating, VmInstanceState.Stopped);
        // Only the change from VolumeMigrating to Stopped counts; the reverse change does nothing.
        mgr.vmStateChanged(vm(null, "host-1"), VmInstanceState.Stopped, VmInstanceState.VolumeMigrating);
        // The root volume has no location record, so no destination host can be found.
        mgr.vmStateChanged(new VmInstanceInventory(null, "host-1", "volume-elsewhere", PrivateVlanExample.NICS),
                VmInstanceState.VolumeMigrating, VmInstanceState.Stopped);
        assertEquals(List.of(), calls());
    }

    @Test
    void nicOnAPlainL2OrStayingOnItsL2SendsNothing() {
        KVMAgentCommands.NicTO nic = new KVMAgentCommands.NicTO("l2-plain", MAC2);
        mgr.preAttachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.AttachNicCommand(nic));
        mgr.preDetachNicExtensionPoint(new KVMHostInventory("host-1"), new KVMAgentCommands.DetachNicCommand(nic));
        VmInstanceSpec spec = spec(vm("host-1", "host-1"), "host-1");
        // A NIC that stays on its isolated L2 sends nothing, and so does an update towards
        // l2-other, an L2 that is not stored.
        mgr.beforeUpdateNic(spec, ISOLATED_NIC, new L3NetworkInventory("l2-isolated", true));
        mgr.afterUpdateNic(spec, PLAIN_NIC, new L3NetworkInventory("l2-other", true));
        assertEquals(List.of(), calls());
    }

    @Test
    void emptyMacListSendsAnEmptyNicList() {
        Map<String, List<String>> macMap = map(e("l2-isolated", Collections.emptyList()));
        assertTrue(send(new L2NetworkIsolatedSyncOnHostMsg(), "host-1", macMap).isSuccess());
        // An empty MAC list still sends a sync, with an empty nicList and the VLAN entries in
        // place.
        assertCommand(List.of(), macMap, Map.of("l2-isolated", 100), Map.of("l2-isolated", "eth0"));
    }

    @Test
    void l2ThatIsNotVlanGetsNoVlanOrInterfaceEntry() {
        // The L2 is flagged true but is not a VLAN L2, so the command keeps its NIC and MAC but
        // gets no vlanMap or interfaceMap entry.
        dbf.persist(new L2NetworkVO("l2-flat", true, "eth2"));
        Map<String, List<String>> macMap = map(e("l2-flat", List.of(MAC2)));
        assertTrue(send(new L2NetworkIsolatedSyncOnHostMsg(), "host-1", macMap).isSuccess());
        assertCommand(List.of("vnic1.1"), macMap, Map.of(), Map.of());
    }
}

package org.fenlario.kvm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.host.HostVO;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;

/**
 * Stand-in for the KVM agents of all hosts, registered on the bus as "host": it records and prints
 * each call it gets and answers success, or an error where no host row has the call's host uuid.
 */
public class KVMAgentSimulator extends AbstractService {
    /** One call an agent got. */
    public record Call(String hostUuid, String path, Object command) {
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    @Autowired
    private CloudBus bus;
    @Autowired
    private DatabaseFacade dbf;

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        KVMHostAsyncHttpCallMsg cmsg = (KVMHostAsyncHttpCallMsg) msg;
        MessageReply reply = new MessageReply();
        if (dbf.findByUuid(cmsg.getHostUuid(), HostVO.class) == null) {
            reply.setError(new ErrorCode(String.format("host %s not found", cmsg.getHostUuid())));
        } else {
            calls.add(new Call(cmsg.getHostUuid(), cmsg.getPath(), cmsg.getCommand()));
            System.out.printf("agent %s %s %s%n", cmsg.getHostUuid(), cmsg.getPath(), cmsg.getCommand());
        }
        bus.reply(msg, reply);
    }

    @Override
    public String getId() {
        return bus.makeLocalServiceId("host");
    }
}

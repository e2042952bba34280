package org.fenlario.core.cloudbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.header.AbstractService;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.Message;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.message.NeedReplyMessage;

/**
 * Stand-in for the platform's message bus, for one management node in one process: a message goes
 * to the service registered under its service id and the reply to the sender's callback, in the
 * caller's thread.
 */
public class CloudBus {
    private static final String NODE_ID = "node0";
    private final Map<String, AbstractService> services = new ConcurrentHashMap<>();
    private final Map<Message, CloudBusCallBack> callbacks = new ConcurrentHashMap<>();

    public void registerService(AbstractService service) {
        services.put(service.getId(), service);
    }

    public void send(NeedReplyMessage msg, CloudBusCallBack callback) {
        callbacks.put(msg, callback);
        AbstractService service = msg.getServiceId() == null ? null : services.get(msg.getServiceId());
        if (service == null) {
            replyError(msg, String.format("no service registered under %s", msg.getServiceId()));
        } else {
            service.handleMessage(msg);
        }
    }

    public void reply(Message request, MessageReply reply) {
        CloudBusCallBack callback = callbacks.remove(request);
        if (callback != null) {
            callback.run(reply);
        }
    }

    public void dealWithUnknownMessage(Message msg) {
        replyError(msg, String.format("unknown message %s", msg.getClass().getName()));
    }

    private void replyError(Message msg, String details) {
        MessageReply reply = new MessageReply();
        reply.setError(new ErrorCode(details));
        reply(msg, reply);
    }

    /** One management node owns every resource, so the id is the local one. */
    public void makeTargetServiceIdByResourceUuid(Message msg, String serviceId, String resourceUuid) {
        msg.setServiceId(makeLocalServiceId(serviceId));
    }

    public String makeLocalServiceId(String serviceId) {
        return serviceId + "." + NODE_ID;
    }
}

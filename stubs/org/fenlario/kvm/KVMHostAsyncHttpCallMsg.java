package org.fenlario.kvm;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Stand-in for the platform: asks the KVM agent of a host to run a command at a path.
 */
public class KVMHostAsyncHttpCallMsg extends NeedReplyMessage {
    private String hostUuid;
    private Object command;
    private String path;
    private boolean noStatusCheck;

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public Object getCommand() {
        return command;
    }

    public void setCommand(Object command) {
        this.command = command;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNoStatusCheck(boolean noStatusCheck) {
        this.noStatusCheck = noStatusCheck;
    }
}

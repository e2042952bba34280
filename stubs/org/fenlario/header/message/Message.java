package org.fenlario.header.message;

import org.fenlario.header.core.AsyncBackup;

/**
 * Stand-in for the platform: a message on the bus, addressed by service id.
 */
public abstract class Message implements AsyncBackup {
    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}

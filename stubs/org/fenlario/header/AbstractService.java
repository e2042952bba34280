package org.fenlario.header;

import org.fenlario.header.message.Message;

/**
 * Stand-in for the platform: a service that the bus hands the messages addressed to its id.
 */
public abstract class AbstractService {
    public abstract boolean start();

    public abstract boolean stop();

    public abstract void handleMessage(Message msg);

    public abstract String getId();
}

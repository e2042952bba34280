package org.fenlario.header.message;

/**
 * Stand-in for the platform: a message whose sender waits for a reply.
 */
public abstract class NeedReplyMessage extends Message {
}

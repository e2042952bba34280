package org.fenlario.header.message;

/**
 * Stand-in for the platform: a message from the API.
 */
public class APIMessage extends NeedReplyMessage {
}

package org.fenlario.header.network.l2;

import org.fenlario.header.message.MessageReply;

/**
 * Stand-in for the platform: the reply to L2NetworkIsolatedDetachOnHostMsg.
 */
public class L2NetworkIsolatedDetachOnHostReply extends MessageReply {
}

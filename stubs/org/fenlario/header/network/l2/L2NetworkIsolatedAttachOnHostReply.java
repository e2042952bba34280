package org.fenlario.header.network.l2;

import org.fenlario.header.message.MessageReply;

/**
 * Stand-in for the platform: the reply to L2NetworkIsolatedAttachOnHostMsg.
 */
public class L2NetworkIsolatedAttachOnHostReply extends MessageReply {
}

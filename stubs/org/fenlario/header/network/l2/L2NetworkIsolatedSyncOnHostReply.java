package org.fenlario.header.network.l2;

import org.fenlario.header.message.MessageReply;

/**
 * Stand-in for the platform: the reply to L2NetworkIsolatedSyncOnHostMsg.
 */
public class L2NetworkIsolatedSyncOnHostReply extends MessageReply {
}

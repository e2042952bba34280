/*
 * Lets async-backup around advice proceed into PrivateVlanManagerImpl$10.run_aroundBody0; the
 * callback is args[0] of run, while the bus reply comes from state[1] of the constructor array.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class PrivateVlanManagerImpl$10$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$10$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$10.run_aroundBody0((PrivateVlanManagerImpl$10) args[0], (MessageReply) state[1]);
        return null;
    }
}

/*
 * Around-closure that carries the PrivateVlanManagerImpl$8 callback and its reply into the async
 * backup advice; when the advice runs it, run_aroundBody0 gets the reply, and null is returned.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class PrivateVlanManagerImpl$8$AjcClosure1 extends AroundClosure {
    public PrivateVlanManagerImpl$8$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$8.run_aroundBody0((PrivateVlanManagerImpl$8) args[0], (MessageReply) state[1]);
        return null;
    }
}

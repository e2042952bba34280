/*
 * Lets an around advice run the body of PrivateVlanManagerImpl$7's run method. The advice passes
 * the $7 object as argument 0, and the closure forwards it, together with the reply saved when the
 * closure was built, to run_aroundBody0.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.message.MessageReply;

public class PrivateVlanManagerImpl$7$AjcClosure1 extends AroundClosure {
    public PrivateVlanManagerImpl$7$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * The reply comes from slot 1 of the constructor array; null is returned because the body is
     * void.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$7.run_aroundBody0((PrivateVlanManagerImpl$7) args[0], (MessageReply) state[1]);
        return null;
    }
}

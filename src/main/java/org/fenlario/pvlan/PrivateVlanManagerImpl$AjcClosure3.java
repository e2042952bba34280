/*
 * Around-closure for detaching an isolated L2 network on a host: the state holds manager,
 * L2NetworkIsolatedDetachOnHostMsg and join point, which run casts in order before calling
 * handle_aroundBody2, returning null.
 */
package org.fenlario.pvlan;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.network.l2.L2NetworkIsolatedDetachOnHostMsg;

public class PrivateVlanManagerImpl$AjcClosure3 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.handle_aroundBody2((PrivateVlanManagerImpl) state[0], (L2NetworkIsolatedDetachOnHostMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}

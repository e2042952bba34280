/*
 * Around-closure whose state holds the manager, an L2NetworkIsolatedAttachOnHostMsg and the join
 * point in that slot order; run ignores its args, casts the stored slots, calls handle_aroundBody0
 * and returns null.
 */
package org.fenlario.pvlan;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.network.l2.L2NetworkIsolatedAttachOnHostMsg;

public class PrivateVlanManagerImpl$AjcClosure1 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.handle_aroundBody0((PrivateVlanManagerImpl) state[0], (L2NetworkIsolatedAttachOnHostMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Around-closure that lets advice run lambda$0_aroundBody14 later; its state must list the
 * manager, a KVMHostAsyncHttpCallMsg, a WhileCompletion and the join point in that order, because
 * run casts each slot and ignores its args.
 */
package org.fenlario.pvlan;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;

public class PrivateVlanManagerImpl$AjcClosure15 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.lambda$0_aroundBody14((PrivateVlanManagerImpl) state[0], (KVMHostAsyncHttpCallMsg) state[1], (WhileCompletion) state[2], (JoinPoint) state[3]);
        return null;
    }
}

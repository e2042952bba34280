/*
 * Around-closure for preInstantiateVmResource: state slots 0 to 3 must hold the manager, a
 * VmInstanceSpec, a Completion and the join point, since run casts them in that order and ignores
 * its args.
 */
package org.fenlario.pvlan;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.vm.VmInstanceSpec;

public class PrivateVlanManagerImpl$AjcClosure11 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.preInstantiateVmResource_aroundBody10((PrivateVlanManagerImpl) state[0], (VmInstanceSpec) state[1], (Completion) state[2], (JoinPoint) state[3]);
        return null;
    }
}

package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure passed to the single-call around advice. Argument 0 is the completion whose success body
 * it runs.
 */
public class PrivateVlanManagerImpl$1$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        PrivateVlanManagerImpl$1.success_aroundBody0((PrivateVlanManagerImpl$1)objectArray[0]);
        return null;
    }
}

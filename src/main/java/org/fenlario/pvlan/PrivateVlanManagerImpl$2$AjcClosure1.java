package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

public class PrivateVlanManagerImpl$2$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$2$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    /**
     * Runs the success body of the second callback class. Argument 0 is that callback instance.
     */
    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        PrivateVlanManagerImpl$2.success_aroundBody0((PrivateVlanManagerImpl$2)objectArray[0]);
        return null;
    }
}

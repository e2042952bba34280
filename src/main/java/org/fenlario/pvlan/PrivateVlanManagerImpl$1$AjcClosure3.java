package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the async-backup advice. Its body then hands the success path to the single-call
 * advice.
 */
public class PrivateVlanManagerImpl$1$AjcClosure3
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure3(Object[] objectArray) {
        super(objectArray);
    }

    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        PrivateVlanManagerImpl$1.success_aroundBody2((PrivateVlanManagerImpl$1)objectArray[0]);
        return null;
    }
}

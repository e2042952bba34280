/*
 * Lets AspectJ around advice proceed into PrivateVlanManagerImpl$2.success_aroundBody0, with the
 * completion taken from args[0] of run; run returns null.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

public class PrivateVlanManagerImpl$2$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PrivateVlanManagerImpl$2.success_aroundBody0((PrivateVlanManagerImpl$2) args[0]);
        return null;
    }
}

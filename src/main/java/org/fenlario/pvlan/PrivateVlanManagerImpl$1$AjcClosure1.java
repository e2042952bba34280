/*
 * Lets AspectJ around advice proceed into PrivateVlanManagerImpl$1.success_aroundBody0, which
 * sends the bus reply; the completion is args[0] of run, and run returns null.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

public class PrivateVlanManagerImpl$1$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PrivateVlanManagerImpl$1.success_aroundBody0((PrivateVlanManagerImpl$1) args[0]);
        return null;
    }
}

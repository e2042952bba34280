/*
 * Lets the async-backup around advice proceed into success_aroundBody2, which then wraps the reply
 * step in single-call advice; the completion is args[0] of run.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;

public class PrivateVlanManagerImpl$1$AjcClosure3
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        PrivateVlanManagerImpl$1.success_aroundBody2((PrivateVlanManagerImpl$1) args[0]);
        return null;
    }
}

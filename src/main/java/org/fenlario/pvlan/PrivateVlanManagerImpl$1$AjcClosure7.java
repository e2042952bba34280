/*
 * Lets async-backup around advice proceed into fail_aroundBody6, which adds the single-call layer.
 * The completion comes from args[0] of run, and the error code comes from state[1] of the array
 * given at construction.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PrivateVlanManagerImpl$1$AjcClosure7
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$1.fail_aroundBody6((PrivateVlanManagerImpl$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}

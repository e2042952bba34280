/*
 * Lets single-call around advice proceed into fail_aroundBody4, which sets the error on the reply
 * and sends it. The completion comes from the run arguments, while the error code is read from
 * state[1], the array given at construction.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class PrivateVlanManagerImpl$1$AjcClosure5
extends AroundClosure {
    public PrivateVlanManagerImpl$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$1.fail_aroundBody4((PrivateVlanManagerImpl$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}

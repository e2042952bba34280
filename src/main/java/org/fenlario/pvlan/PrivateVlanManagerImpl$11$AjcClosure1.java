/*
 * Lets async-backup around advice proceed into PrivateVlanManagerImpl$11.done_aroundBody0; the
 * handler is args[0] of run, while the collected ErrorCodeList comes from state[1] of the
 * constructor array.
 */
package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class PrivateVlanManagerImpl$11$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl$11.done_aroundBody0((PrivateVlanManagerImpl$11) args[0], (ErrorCodeList) state[1]);
        return null;
    }
}

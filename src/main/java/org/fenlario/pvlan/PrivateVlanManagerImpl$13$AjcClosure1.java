package org.fenlario.pvlan;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class PrivateVlanManagerImpl$13$AjcClosure1
extends AroundClosure {
    public PrivateVlanManagerImpl$13$AjcClosure1(Object[] objectArray) {
        super(objectArray);
    }

    /**
     * Runs the loop-finish body. The callback comes from argument 0 and the error list from the
     * stored state.
     */
    public Object run(Object[] objectArray) {
        Object[] objectArray2 = this.state;
        PrivateVlanManagerImpl$13.done_aroundBody0((PrivateVlanManagerImpl$13)objectArray[0], (ErrorCodeList)objectArray2[1]);
        return null;
    }
}

/*
 * Around-closure for sendBatchApplyIpsetMsg: the state holds manager, a raw List, a Completion and
 * the join point; run ignores its args, casts these four slots, calls
 * sendBatchApplyIpsetMsg_aroundBody8 and returns null.
 */
package org.fenlario.pvlan;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class PrivateVlanManagerImpl$AjcClosure9 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.sendBatchApplyIpsetMsg_aroundBody8((PrivateVlanManagerImpl) state[0], (List) state[1], (Completion) state[2], (JoinPoint) state[3]);
        return null;
    }
}

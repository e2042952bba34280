/*
 * Around-closure for lambda$1_aroundBody16 with five state slots: manager, a List, a
 * NeedReplyMessage, a WhileCompletion and the join point. run reads them only from state, casts
 * the List without an element type and returns null.
 */
package org.fenlario.pvlan;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.NeedReplyMessage;

public class PrivateVlanManagerImpl$AjcClosure17 extends AroundClosure {
    public PrivateVlanManagerImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        PrivateVlanManagerImpl.lambda$1_aroundBody16((PrivateVlanManagerImpl) state[0], (List) state[1], (NeedReplyMessage) state[2], (WhileCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}

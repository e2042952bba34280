package org.fenlario.core.asyncbatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

/**
 * Stand-in for the platform: runs a body for each item, at most a given number at a time, then
 * calls the done completion once with the errors the items added. Single-threaded, as the bus
 * stand-in delivers in the caller's thread.
 */
public class While<T> {
    public interface Do<T> {
        void accept(T item, WhileCompletion completion);
    }

    private final Collection<T> items;
    private final List<ErrorCode> errors = new ArrayList<>();
    private Iterator<T> next;
    private Do<T> body;
    private int parallel;
    private int left;
    private boolean over;
    private WhileDoneCompletion completion;

    public While(Collection<T> items) {
        this.items = items;
    }

    public While<T> step(Do<T> body, int parallel) {
        this.body = body;
        this.parallel = parallel;
        return this;
    }

    public While<T> each(Do<T> body) {
        return step(body, Integer.MAX_VALUE);
    }

    public void run(WhileDoneCompletion completion) {
        this.completion = completion;
        next = items.iterator();
        left = items.size();
        if (left == 0) {
            finish();
        }
        for (int i = 0; i < Math.min(parallel, items.size()); i++) {
            runNext();
        }
    }

    private T take() {
        return over || !next.hasNext() ? null : next.next();
    }

    private void runNext() {
        T item = take();
        if (item == null) {
            return;
        }
        body.accept(item, new WhileCompletion() {
            private boolean called;

            @Override
            public void done() {
                if (called) {
                    return;
                }
                called = true;
                if (--left == 0) {
                    finish();
                } else {
                    runNext();
                }
            }

            @Override
            public void addError(ErrorCode errorCode) {
                errors.add(errorCode);
            }

            @Override
            public void allDone() {
                finish();
            }
        });
    }

    private void finish() {
        if (over) {
            return;
        }
        over = true;
        completion.done(new ErrorCodeList(new ArrayList<>(errors)));
    }
}

/*
 * A two-argument suspend lambda tied to a CollectingFlow. create makes a fresh instance for the
 * same flow and stores its first argument in L$0, and invoke calls create and then invokeSuspend,
 * which reads L$0 back as the B_2 collector.
 */
package app.flow;

import G4.p_2;

import N4.B_2;

public final class CollectingSuspendLambda extends z4.h implements p_2 {
    public Object L$0;
    public final CollectingFlow this$0;

    public CollectingSuspendLambda(CollectingFlow flow, x4.d_2 completion) {
        super(2, completion);
        this.this$0 = flow;
    }

    @Override
    public final x4.d_2 create(Object obj, x4.d_2 completion) {
        CollectingSuspendLambda lambda = new CollectingSuspendLambda(this.this$0, completion);
        // L$0 is the only path by which the argument reaches invokeSuspend.
        lambda.L$0 = obj;
        return lambda;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        ((CollectingSuspendLambda) create((B_2) obj, (x4.d_2) completion)).invokeSuspend(v4.h.c);
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y4.a_2 suspended = y4.a_2.COROUTINE_SUSPENDED;
        i3.b_2.C(obj);
        B_2 collector = (B_2) this.L$0;
        // The body never completes normally.
        throw null;
    }
}

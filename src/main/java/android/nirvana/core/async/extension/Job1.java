/*
 * Adapts a one-argument job to the no-argument Job interface: the constructor stores the argument
 * and doJob() passes it to the abstract doJob(p1).
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

public abstract class Job1<Result, Param1> implements Job<Result> {

    Param1 mParam1;

    public Job1(Param1 p1) {
        mParam1 = p1;
    }

    @Override
    public Result doJob() throws Exception {
        return doJob(mParam1);
    }

    protected abstract Result doJob(Param1 p1) throws Exception;
}

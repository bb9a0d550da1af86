/*
 * Adapts a three-argument job to Job: the constructor stores the arguments and doJob() passes
 * them, in order, to the abstract overload; anything that overload throws reaches the caller of
 * doJob() unchanged.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

public abstract class Job3<Result, Param1, Param2, Param3> implements Job<Result> {

    Param1 mParam1;
    Param2 mParam2;
    Param3 mParam3;

    public Job3(Param1 p1, Param2 p2, Param3 p3) {
        mParam1 = p1;
        mParam2 = p2;
        mParam3 = p3;
    }

    @Override
    public Result doJob() throws Exception {
        return doJob(mParam1, mParam2, mParam3);
    }

    protected abstract Result doJob(Param1 p1, Param2 p2, Param3 p3) throws Exception;
}

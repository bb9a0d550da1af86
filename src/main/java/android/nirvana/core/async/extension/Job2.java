/*
 * Adapts a two-argument job to Job: the constructor stores both arguments and the parameterless
 * doJob() forwards them, in order, to the abstract overload that subclasses implement.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

public abstract class Job2<Result, Param1, Param2> implements Job<Result> {

    Param1 mParam1;
    Param2 mParam2;

    public Job2(Param1 p1, Param2 p2) {
        mParam1 = p1;
        mParam2 = p2;
    }

    @Override
    public Result doJob() throws Exception {
        return doJob(mParam1, mParam2);
    }

    protected abstract Result doJob(Param1 p1, Param2 p2) throws Exception;
}

/*
 * Adapts a four-argument job to Job: the constructor stores the arguments and the parameterless
 * doJob() forwards them, in order, to the abstract overload that subclasses implement.
 */
package android.nirvana.core.async.extension;

import android.nirvana.core.async.contracts.Job;

public abstract class Job4<Result, Param1, Param2, Param3, Param4> implements Job<Result> {

    /**
     * Package-private and set only in the constructor, so the same values are passed on every
     * doJob() call.
     */
    Param1 mParam1;
    Param2 mParam2;
    Param3 mParam3;
    Param4 mParam4;

    public Job4(Param1 p1, Param2 p2, Param3 p3, Param4 p4) {
        mParam1 = p1;
        mParam2 = p2;
        mParam3 = p3;
        mParam4 = p4;
    }

    @Override
    public Result doJob() throws Exception {
        return doJob(mParam1, mParam2, mParam3, mParam4);
    }

    protected abstract Result doJob(Param1 p1, Param2 p2, Param3 p3, Param4 p4) throws Exception;
}

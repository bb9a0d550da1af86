/*
 * Does nothing: error and result ignore their input and doJob returns null, so subclasses override
 * only what they need.
 */
package android.nirvana.core.async.contracts;

public class AsyncContractAdapter<Result> implements AsyncContract<Result> {

    @Override
    public void error(Exception exception) {
    }

    @Override
    public Result doJob() throws Exception {
        return null;
    }

    @Override
    public void result(Result result) {
    }
}

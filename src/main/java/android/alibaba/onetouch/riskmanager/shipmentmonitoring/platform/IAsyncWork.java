/*
 * Describes a task whose onDo runs on a thread pool and whose onThen, onError and onFinal
 * callbacks run on the UI thread, with isCallbackCanceled checked first; BaseTask lets subclasses
 * skip onThen through an empty default.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

public interface IAsyncWork<R> {


    void startNetwork(Task<R> task);

    public interface Task<R> {

        /**
         * onDo 放在线程池里面执行
         */
        R onDo() throws Exception;

        /**
         * 这里是UI线程，执行环境在onPostExecute
         */
        void onThen(R r);

        /**
         * 这里是UI线程，执行环境在onPostExecute
         */
        void onError(Exception e);

        /**
         * 这里是UI线程，执行环境在onPostExecute
         */
        void onFinal();


        /**
         * 这里用于在postExecute 上线程判定是否需要执行onThen 或者 onError
         */
        boolean isCallbackCanceled();
    }


    public static abstract class BaseTask<R> implements Task<R>{
        @Override
        public void onThen(R r) {
        }
    }
}

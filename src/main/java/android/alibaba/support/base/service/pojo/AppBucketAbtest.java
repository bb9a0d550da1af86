package android.alibaba.support.base.service.pojo;

/**
 * 服务端下发的 bucket test 结果
 */
public class AppBucketAbtest {
    /**
     * 为 true 时分桶已确定，之后不再请求
     */
    public boolean isFinal;
}

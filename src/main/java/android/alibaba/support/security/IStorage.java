package android.alibaba.support.security;

/**
 * 安全存储：按key读取预置的数据
 */
public interface IStorage {

    String getData(String key);
}

package android.nirvana.core.cache.api;

/**
 * 可计算大小的缓存对象, the unit is the cache's own (bytes for bitmaps and files).
 */
public interface ISize {

    int getSize();
}

/*
 * Process-wide singleton that holds a string-to-string map and a shared thread pool. In the
 * activity, the map is filled with entries from a hashed resource path to the original relative
 * path. getPath, put and remove are plain ConcurrentHashMap calls, so callers need no outside
 * locking.
 */
package com.elrebex.cache;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheManager {

    private static volatile CacheManager manager;

    /**
     * The pool runs at most 50 threads with at most 20 queued tasks; threads beyond the first 5
     * start only once the queue is full, and they end after 5 idle seconds.
     */
    private static final int corePoolSize = 5;   //线程池容量
    private static final int maximumPoolSize = 50;  //最大线程数
    private static final int QueueSize = 20;    //队列大小
    private static final long keepAliveTime = 5;   //存活时间
    private static final TimeUnit unit = TimeUnit.SECONDS; //存活时间单位

    //创建线程池
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,unit,
            new ArrayBlockingQueue<>(QueueSize),new ThreadPoolExecutor.DiscardPolicy());

    private final ConcurrentHashMap<String, String> hashMap = new ConcurrentHashMap<>(50);

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (manager == null) {
            synchronized (CacheManager.class) {
                // The second null check inside the lock, together with the volatile field, stops
                // two racing callers from each creating an instance.
                if (manager == null) {
                    manager = new CacheManager();
                }
            }
        }
        return manager;
    }

    //线程
    public void execute(Runnable runnable){
        // With all 50 threads busy and 20 tasks queued, DiscardPolicy drops the task silently,
        // with no exception.
        executor.execute(runnable);
    }

    //获取地址
    public String getPath(String key) {
        return hashMap.get(key);
    }

    //存储地址->转码后地址
    public void put(String key, String value) {
        hashMap.put(key, value);
    }

    //移除
    public void remove(String key) {
        hashMap.remove(key);
    }
}

/*
 * Declares the RxCache provider that wraps the project list request.
 */
package com.zennomex.zennomex.common.api;

import com.zennomex.zennomex.common.bean.ProjectBean;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.LifeCache;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface ProjectCacheProvider {

    /**
     * Entries expire after 15 minutes. dynamicKey keeps a separate result for each query string,
     * and evictDynamicKey(true) drops the entry for that key before loading.
     */
    @LifeCache(duration = 15, timeUnit = TimeUnit.MINUTES)
    Observable<List<ProjectBean>> fetchProjects(Observable<List<ProjectBean>> list,
            DynamicKey dynamicKey,
            EvictDynamicKey evictDynamicKey);

}

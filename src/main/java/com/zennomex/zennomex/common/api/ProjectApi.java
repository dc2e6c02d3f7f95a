/*
 * Declares the Retrofit call to the list endpoint, resolved against the base URL that the
 * repository sets, and returns the project list as an RxJava Observable.
 */
package com.zennomex.zennomex.common.api;

import com.zennomex.zennomex.common.bean.ProjectBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

/**
 * Api for project.
 */
public interface ProjectApi {

    /**
     * Retrofit repeats an array query once for each element, as in type=1&type=3. A null type or
     * keywords array leaves that parameter out.
     */
    @GET("list")
    Observable<List<ProjectBean>> listProjects(@Query("start") int start,
                                                      @Query("count") int count,
                                                      @Query("type") int[] type,
                                                      @Query("status") int status,
                                                      @Query("keyword") String[] keywords);

}

package com.zennomex.zennomex.common.api;

import com.zennomex.zennomex.common.bean.ProjectBean;

import g.b.f_2;
import g.b.t;

import io.a.h_2;

import java.util.List;

/**
 * Api for project.
 */
public interface ProjectApi {

    /**
     * The repository sorts type and keywords in place before this call, so both arrive in
     * ascending order.
     */
    @f_2("list")
    h_2<List<ProjectBean>> listProjects(@t("start") int start,
                                                      @t("count") int count,
                                                      @t("type") int[] type,
                                                      @t("status") int status,
                                                      @t("keyword") String[] keywords);

}

package com.zennomex.zennomex.features.classes;

import com.c.a.a.a.b_2;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.ywx.R;

import java.util.List;

/**
 * Each row shows only the article's link title, using list_item_title.
 */
public class ClassAdapter extends b_2<ArticleBean, com.c.a.a.a.c_2> {

    public ClassAdapter(List<ArticleBean> data) {
        super(R.layout.list_item_title, data);
    }

    @Override
    protected void a(com.c.a.a.a.c_2 helper, ArticleBean item) {
        helper.a(R.id.item_title, item.getLinkTitle());
    }

}

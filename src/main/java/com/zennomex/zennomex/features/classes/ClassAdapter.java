/*
 * Binds each ArticleBean to a one-line title row (list_item_title) for the classes list;
 * ClassFragment supplies the pages.
 */
package com.zennomex.zennomex.features.classes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.ywx.R;

import java.util.List;

public class ClassAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {

    public ClassAdapter(List<ArticleBean> data) {
        super(R.layout.list_item_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        // Shows the link title, not getTitle as CourseAdapter does.
        helper.setText(R.id.item_title, item.getLinkTitle());
    }

}

package com.zennomex.zennomex.features.course;

import android.widget.ImageView;

import com.c.a.a.a.b_2;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.ywx.R;

import java.util.List;

public class CourseAdapter extends b_2<ArticleBean, com.c.a.a.a.c_2> {

    public CourseAdapter(List<ArticleBean> data) {
        super(R.layout.list_item_thumb, data);
    }

    /**
     * Each row shows the title, the time string as its description, and a thumbnail loaded from
     * the article's thumb value.
     */
    @Override
    protected void a(com.c.a.a.a.c_2 helper, ArticleBean item) {
        helper.a(R.id.item_title, item.getTitle());
        helper.a(R.id.item_desc, item.getTimeStr());
        ImageView thumb = (ImageView) helper.dW(R.id.item_thumb);
        ImageLoader.load(mContext, thumb, item.getThumb());
    }

}

/*
 * Binds each ArticleBean to a thumbnail row (list_item_thumb), with its title, its time string in
 * the description slot and its image loaded through ImageLoader; CourseFragment supplies the data.
 */
package com.zennomex.zennomex.features.course;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.ywx.R;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {

    public CourseAdapter(List<ArticleBean> data) {
        super(R.layout.list_item_thumb, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_desc, item.getTimeStr());
        ImageView thumb = helper.getView(R.id.item_thumb);
        // mContext here is BaseQuickAdapter's own context field, not a fragment's.
        ImageLoader.load(mContext, thumb, item.getThumb());
    }

}

/*
 * Renders article beans for PublishListActivity in the shared list item layout. The title is set
 * for every row; the description and thumbnail depend on the article type.
 */
package com.zennomex.zennomex.features.publish;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.ywx.R;

import java.util.List;

public class PublishListAdapter extends BaseQuickAdapter<ArticleBean, BaseViewHolder> {
    public PublishListAdapter(List<ArticleBean> list) {
        super(R.layout.list_item_common, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        helper.setText(R.id.item_title, item.getTitle());
        // Only type 1 articles have a description and thumbnail. Other types, such as the
        // empty-list placeholder, clear the description and hide the thumbnail.
        if (item.getType() == 1) {
            helper.setText(R.id.item_desc, item.getDesc());
            ImageView thumbView = helper.getView(R.id.item_thumb);
            // Visibility is set in both branches because row views are recycled between real
            // articles and the placeholder.
            thumbView.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, thumbView, item.getThumb());
        } else {
            helper.setText(R.id.item_desc, "");
            ImageView thumbView = helper.getView(R.id.item_thumb);
            thumbView.setVisibility(View.GONE);
        }
    }
}

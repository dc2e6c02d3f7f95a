/*
 * Binds home-feed ArticleBean rows to one of three layouts chosen by the item's type. Type 7
 * becomes an image carousel, type 4 a meeting row with up to two link buttons, and types 1, 5 and
 * 6 a common row with a title, a time text and a thumbnail. Button and carousel taps open their
 * URL through UrlUtils.openWebView.
 */
package com.zennomex.zennomex.features.home;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.bean.ButtonBean;
import com.zennomex.zennomex.common.web.GlideBannerLoader;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.ywx.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    /**
     * Registers each supported type code with its layout. Three codes share list_item_common and
     * are told apart only inside convert.
     */
    public HomeAdapter(List<ArticleBean> data) {
        super(data);
        addItemType(1, R.layout.list_item_common);
        addItemType(4, R.layout.list_item_meeting);
        addItemType(5, R.layout.list_item_common);
        addItemType(6, R.layout.list_item_common);
        addItemType(7, R.layout.list_item_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArticleBean item) {
        // A type 7 item carries image URLs in getTags() and, at the same indexes, the target links
        // in getButtons().
        if (item.getType()==7) { // poster
            Banner banner = helper.getView(R.id.banner);
            GlideBannerLoader loader = new GlideBannerLoader();
            banner.setImageLoader(loader);

            DisplayMetrics hmetric = mContext.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            // The height is 40% of the screen width, so a 1080-pixel-wide screen gives a 432-pixel
            // carousel.
            params.height = (int)(hmetric.widthPixels * 0.4);
            // Stores the bound Banner on the item so that HomeFragment.loadBanners can refill it
            // in place when poster data arrives after binding.
            item.setTag(banner);

            final List<ButtonBean> buttons = item.getButtons();
            // With no buttons, the carousel is left unstarted and gets no images from this
            // binding.
            if (item.getButtons().size()>0) {
                banner.setImages(item.getTags());
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Ignores a click position beyond the button list instead of indexing past
                        // its end.
                        if (buttons.size()>position) {
                            ButtonBean buttonBean = buttons.get(position);
                            UrlUtils.openWebView(mContext, buttonBean.getUrl());
                        }
                    }
                });
                banner.start();
            }
        }
        else {
            helper.setText(R.id.item_title, item.getTitle());
            if (item.getType() == 4) {
                helper.setText(R.id.item_desc, item.getTimeDate());
                List<ButtonBean> buttons = item.getButtons();
                Button btn1 = helper.getView(R.id.btn1);
                Button btn2 = helper.getView(R.id.btn2);
                // Both buttons are hidden first because holders are reused. Otherwise a row with
                // fewer buttons would keep the buttons of the row bound before it.
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                if (buttons.size() > 0) {
                    final ButtonBean button = buttons.get(0);
                    btn1.setText(button.getName());
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlUtils.openWebView(mContext, button.getUrl());
                        }
                    });
                }
                if (buttons.size() > 1) {
                    final ButtonBean button = buttons.get(1);
                    btn2.setText(button.getName());
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlUtils.openWebView(mContext, button.getUrl());
                        }
                    });
                }
            } else {
                // Non-meeting rows show getTimeStr rather than getTimeDate and load the thumbnail
                // into item_thumb.
                helper.setText(R.id.item_desc, item.getTimeStr());
                ImageView imageView = helper.getView(R.id.item_thumb);
                ImageLoader.load(mContext, imageView, item.getThumb());
            }
        }
    }
}

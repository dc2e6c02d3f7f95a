/*
 * Renders the mine-tab list with three row layouts, picked by each MenuItemBean's type: 1 is a
 * plain title row, 2 a not-logged-in header with nothing to bind, and 3 a logged-in header showing
 * a name and an avatar thumbnail. MineFragment.showMenu places the type 2 or 3 header at position
 * 0 ahead of the type 1 entries.
 */
package com.zennomex.zennomex.features.mime;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.MenuItemBean;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.ywx.R;

import java.util.List;

public class UserMenuAdapter extends BaseMultiItemQuickAdapter<MenuItemBean, BaseViewHolder> {

    public UserMenuAdapter(List<MenuItemBean> data) {
        super(data);
        // item types: 1 menu title, 2 user header (not logged in), 3 logged-in user
        addItemType(1, R.layout.list_item_title);
        addItemType(2, R.layout.item_user_notlogined);
        addItemType(3, R.layout.item_user_logined);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuItemBean item) {
        if(item.getType() == 1){

            helper.setText(R.id.item_title, item.getTitle());

        } else if(item.getType() == 3){

            // For the header row, showMenu puts the user's real name in title and the avatar URL
            // in thumb.
            helper.setText(R.id.item_title, item.getTitle());

            ImageView thumb = helper.getView(R.id.item_thumb);
            // Loads the avatar into the thumbnail, passing R.drawable.user as the default image
            // argument.
            ImageLoader.load(mContext, thumb, item.getThumb(), R.drawable.user);

        } else if(item.getType() == 2){

            // nothing to bind

        }
    }

}

/*
 * Binds each MenuItemBean to a list_item_title row by setting only its title text; InfoActivity
 * uses it for its settings list.
 */
package com.zennomex.zennomex.features.mime;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.MenuItemBean;
import com.zennomex.ywx.R;

import java.util.List;

public class TitleAdapter extends BaseQuickAdapter<MenuItemBean, BaseViewHolder> {

    public TitleAdapter(List<MenuItemBean> data) {
        super(R.layout.list_item_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuItemBean item) {
        helper.setText(R.id.item_title, item.getTitle());
    }

}

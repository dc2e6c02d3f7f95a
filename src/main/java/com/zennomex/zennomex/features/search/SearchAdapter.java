/*
 * Binds each ProjectBean to an item_search row in a BaseQuickAdapter list. The time is formatted
 * as a yyyy-MM-dd date, and localized unit strings are appended to the people count and the cycle.
 */
package com.zennomex.zennomex.features.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.zennomex.ywx.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {
    public SearchAdapter(List<ProjectBean> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_price, item.price);
        helper.setText(R.id.tv_description, item.description);
        // SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and throws
        // IllegalArgumentException for any other type. A new formatter is created for each bound
        // row.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(item.time));
        helper.setText(R.id.tv_people_count, item.people+ mContext.getString(R.string.unit_people));
        helper.setText(R.id.tv_cycle, item.cycle+ mContext.getString(R.string.unit_day));
    }
}

package com.zennomex.zennomex.features.search;

import com.c.a.a.a.b_2;
import com.c.a.a.a.c_2;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.zennomex.ywx.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Binds one ProjectBean to each row of R.layout.item_search.
 */
public class SearchAdapter extends b_2<ProjectBean, c_2> {
    public SearchAdapter(List<ProjectBean> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void a(c_2 helper, ProjectBean item) {
        helper.a(R.id.tv_title, item.title);
        helper.a(R.id.tv_price, item.price);
        helper.a(R.id.tv_description, item.description);
        // Only year, month and day are shown. A new formatter is built for every bound row.
        helper.a(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(item.time));
        // Shows the number followed by its localized unit string.
        helper.a(R.id.tv_people_count, item.people+ mContext.getString(R.string.unit_people));
        helper.a(R.id.tv_cycle, item.cycle+ mContext.getString(R.string.unit_day));
    }
}

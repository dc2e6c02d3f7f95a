/*
 * Lists the user's published articles and opens one when tapped. initViews sets up the toolbar and
 * a RecyclerView with an empty adapter. onResume then fetches the list from the mypublishes
 * endpoint on every resume, so changes made in the edit screens show on return. Fetched beans
 * replace the articles field, which is handed to the adapter each time, and an empty result
 * becomes a single placeholder row.
 */
package com.zennomex.zennomex.features.publish;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.zennomex.binding.ActivityPublishListBinding;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PublishListActivity extends AppCompatActivity {

    private ActivityPublishListBinding binding;
    private Toolbar mToolbar;

    private Context mContext;
    private PublishListAdapter adapter;
    /**
     * Starts as an empty list so initViews can pass it to the adapter before any fetch completes.
     */
    private List<ArticleBean> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_publish_list);
        mContext = this;
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first start, so this single call covers the initial
        // load.
        loadPublishes();
    }

    private void loadPublishes() {
        RequestParams params = new RequestParams();
        ApiClient.request("mypublishes", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                // On a failed request the previous articles are kept and shown again.
                if (resultInfo.isSuccess()) {
                    List<ArticleBean> list = new ArrayList<>();
                    List beanMaps = (List) resultInfo.getValue("list");
                    // A missing or empty list leaves list empty, so a successful but empty
                    // response also ends in the placeholder.
                    if (beanMaps != null && beanMaps.size() > 0) {
                        list = ResultInfo.convertList(beanMaps, ArticleBean.converter(1));
                    }
                    articles = list;
                }
                if (articles == null || articles.size() == 0) {
                    articles = new ArrayList<>();
                    ArticleBean article = new ArticleBean();
                    // Type 6 is not 1, so the adapter hides this row's thumbnail and the click
                    // listener ignores it.
                    article.setType(6);
                    article.setTitle("您尚未发布稿件");
                    articles.add(article);
                }

                adapter.setNewData(articles);
            }
        });
    }

    protected void initViews() {
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("我的稿件");
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        //设置Listener
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new PublishListAdapter(new ArrayList<ArticleBean>(0));
        binding.recyclerView.setAdapter(adapter);
        // Both the layout manager and the divider use the application context rather than the
        // activity.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(BaseApplication.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_drive_line));
        binding.recyclerView.addItemDecoration(itemDecoration);
        setItemClickListener();
        // articles is still empty at this point; real rows arrive from loadPublishes.
        adapter.setNewData(articles);
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean article = (ArticleBean) adapter.getItem(position);
                // Only type 1 rows react to taps; the placeholder and any other type do nothing.
                if (article.getType() == 1) {
                    // App articles with a non-empty URL open the in-app edit screen, with
                    // publicsettingopen 0 so settings do not open on their own. Every other type 1
                    // row, including one with an empty appUrl, goes to the generic web view with
                    // that URL.
                    if (article.getIsApp() == 1 && article.getAppUrl() != null && article.getAppUrl().length() > 0) {
                        Intent intent = new Intent(mContext, PublishEditActivity.class);
                        intent.putExtra("appurl", article.getAppUrl());
                        intent.putExtra("title", article.getTitle());
                        intent.putExtra("article", article);
                        intent.putExtra("publicsettingopen", 0);
                        mContext.startActivity(intent);
                    } else {
                        UrlUtils.openWebView(mContext, article.getAppUrl());
                    }
                }
            }
        });
    }

}

/*
 * Lets the user change an article's publish flag and visibility scope, then sends both to the
 * server. onCreate reads the article from the intent, fills the scope spinner from two fixed
 * options, and then shows the current publish state in the switch. The spinner and switch
 * listeners write straight into the article bean. Any menu action posts the bean's id, publish and
 * scope to mypublishedit; on success the changed article is returned to the caller as the result
 * and the screen closes.
 */
package com.zennomex.zennomex.features.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PublishSettingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * An option's position is the scope value: index 0 is scope 0 and index 1 is scope 1, both in
     * setSelection and in onItemSelected.
     */
    private static final String[] SCOPE_OPTIONS = new String[]{"分享可见，不进入个人专栏", "所有人可见，进入个人专栏"};
    private Switch publishSwitch;
    private Spinner scopeSpinner;
    private ArrayAdapter<String> scopeAdapter;
    private TextView statusText;
    private Toolbar mToolbar;
    private ArticleBean article;
    /**
     * Filled from SCOPE_OPTIONS in loadArticle, which runs before initViews builds the spinner
     * adapter from it.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_setting);
        loadArticle();
        initViews();
        updatePublishState();
    }

    private void loadArticle() {
        article = (ArticleBean) getIntent().getSerializableExtra("article");
        if (article == null) {
            finish();
        }
        for (String option: SCOPE_OPTIONS) {
            mList.add(option);
        }
    }

    private void initViews() {
        //设置Toolbar标题
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("设置可见范围");
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        publishSwitch = findViewById(R.id.switch_tougao);
        scopeSpinner = findViewById(R.id.select_scope);
        statusText = findViewById(R.id.publish_status);

        scopeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, mList);
        scopeSpinner.setAdapter(scopeAdapter);
        scopeSpinner.setOnItemSelectedListener(this);
        // The stored scope selects the matching option, using the same position-to-value rule as
        // onItemSelected.
        scopeSpinner.setSelection(article.getScope());

        publishSwitch.setOnCheckedChangeListener(this);
    }

    private void updatePublishState() {
        // Publish 2 hides the switch and shows a status text in its place, so it cannot be changed
        // here. 1 checks the switch, and any other value unchecks it. The listener is already
        // attached, so setChecked(true) calls onCheckedChanged, which writes the same value 1
        // back.
        if (article.getPublish() == 2) {
            publishSwitch.setVisibility(View.GONE);
            statusText.setText("稿件已经录用");
        } else if (article.getPublish() == 1) {
            publishSwitch.setChecked(true);
        } else {
            publishSwitch.setChecked(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item submits, whatever its id.
        submitPublishSettings();
        return super.onOptionsItemSelected(item);
    }

    private void submitPublishSettings() {
        RequestParams params = new RequestParams();
        params.put("id", article.getId());
        // Publish and scope are sent as strings built by concatenation, for example 1 becomes "1".
        params.put("publish", article.getPublish() + "");
        params.put("scope", article.getScope() + "");
        ApiClient.request("mypublishedit", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    Intent intent = new Intent();
                    // The returned intent carries the same bean, now holding the edited publish
                    // and scope values. The caller reads it from the "article" extra.
                    intent.putExtra("article", article);
                    setResult(43232, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored as the scope directly, following the order of SCOPE_OPTIONS.
        article.setScope(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log("checked " + isChecked);
        // Unchecking always stores 0. A previous value other than 0 or 1 is not restored.
        if (isChecked) {
            article.setPublish(1);
        } else {
            article.setPublish(0);
        }
    }
}

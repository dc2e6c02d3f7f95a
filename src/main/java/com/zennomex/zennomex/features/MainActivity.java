/*
 * Hosts four tab pages in a ViewPager driven by a bottom navigation bar, and keeps the page, the
 * selected tab and the toolbar title in step through the shared mPosition field. onCreate must
 * build the fragment list before the views, because the pager adapter is created from that list,
 * and it attaches the listeners last. A floating button opens a multi-select photo picker for
 * logged-in users and forwards the picks to PublishActivity; other users are asked to log in
 * through a web page. The toolbar menu opens a search or classes web page depending on the current
 * tab, and Back needs a second press within two seconds to close.
 */
package com.zennomex.zennomex.features;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennomex.zennomex.binding.ActMainBinding;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.AppUpdater;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.zennomex.features.classes.ClassFragment;
import com.zennomex.zennomex.features.course.CourseFragment;
import com.zennomex.zennomex.features.home.HomeFragment;
import com.zennomex.zennomex.features.mime.MineFragment;
import com.zennomex.zennomex.features.publish.PublishActivity;
import com.zennomex.ywx.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Link passed in by the launching intent as the "appurl" string extra; it may be null, and
     * only the first page receives it.
     */
    public String appUrl;
    private ActMainBinding binding;
    private List<Fragment> fragments;
    private MainPagerAdapter pagerAdapter;
    private TextView tvTitle;
    private Context mContext;
    private final String TAG = "[MainActivity]";
    /**
     * Index of the visible tab, 0 to 3. Both the tab listener and the page listener write it, and
     * updateTitle and the options menu read it.
     */
    private int mPosition = 0;
    /**
     * Time of the last Back press that showed the hint. Because it starts at 0, the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_main);
        mContext = this;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle("");
        initFragments();
        initViews();
        initListeners();

        // Hands AppUpdater this activity through a static field; a permission granted under
        // request code 6666 comes back to this activity and starts the download.
        AppUpdater.activity = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 6666 must equal the request code used when the permission was asked for; any other code,
        // or a denied permission, is only passed to super.
        if (requestCode == 6666 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Logger.log("permission sdk allowed!");
            AppUpdater.downloadApkFromUrl();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens a web page: the classes page while tab 2 is shown, and the search
        // page otherwise.
        String searchUrl = UrlUtils.buildWebUrl("search");
        if (mPosition==2)
            searchUrl=UrlUtils.buildWebUrl("classes");

        UrlUtils.openWebView(MainActivity.this,searchUrl);
        return super.onOptionsItemSelected(item);
    }

    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();

    private void initFragments() {

        Intent intent = getIntent();
        if (intent != null) {
            appUrl = intent.getStringExtra("appurl");
        }
        // List order fixes page order and must match the indexes 0 to 3 used by the tab listener
        // and updateTitle; only the first page gets appUrl.
        fragments = new ArrayList<>(4);
        HomeFragment homef = new HomeFragment();
        homef.appUrl = appUrl;
        fragments.add(homef);
        fragments.add(new CourseFragment());
        fragments.add(new ClassFragment());
        fragments.add(new MineFragment());
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("首页");
        binding.bottomNavigation.enableAnimation(false);
        binding.bottomNavigation.enableShiftingMode(false);
        binding.bottomNavigation.enableItemShiftingMode(false);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setOffscreenPageLimit(8); //能够预加载的fragment个数，默认为1，会将所有fragmentd都加载，有利于切换视图时的流畅度
    }

    private void initListeners() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Starts at -1 so the first selection always moves the pager; re-selecting the tab
            // already shown only refreshes the title.
            private int lastSelectedIndex = -1;

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                final int itemId = item.getItemId();
                int index = -1;
                // Maps menu ids to page indexes. An unknown id returns false, so that item is not
                // marked selected and neither mPosition nor the page changes.
                switch (itemId) {
                    case R.id.menu_home:
                        index = 0;
                        break;
                    case R.id.menu_course:
                        index = 1;
                        break;
                    case R.id.menu_class:
                        index = 2;
                        break;
                    case R.id.menu_mine:
                        index = 3;
                        break;
                    default:
                        return false;
                }
                mPosition = index;
                updateTitle();
                if (lastSelectedIndex != index) {
                    // Passing false switches pages without the swipe animation.
                    binding.viewPager.setCurrentItem(index, false);
                    lastSelectedIndex = index;
                    Log.i(TAG, "-----bnve-------- previous item:" + binding.bottomNavigation.getCurrentItem() + " current item:" + index + " ------------------");
                }
                return true;
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                updateTitle();
                // Keeps the bar in step after a swipe. If this call re-enters the tab listener,
                // that listener's index check stops a second page change for the same index.
                binding.bottomNavigation.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        binding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.isLoggedIn()){
                    // The picker allows up to 20 items in two columns, plus camera capture.
                    // Request code 200 comes back in onAction, but startPublish does not use it.
                    Album.album(mContext)
                            .multipleChoice()
                            .requestCode(200)
                            .columnCount(2)
                            .selectCount(20)
                            .camera(true)
                            .checkedList(mAlbumFiles)
                            .widget(
                                    Widget.newDarkBuilder(mContext)
                                            .title("请选择照片")
                                            .build()
                            )
                            .onResult(new Action() {
                                @Override
                                public void onAction(int requestCode, Object o) {
                                    // The picker result is cast to ArrayList<AlbumFile> and sent
                                    // as the "album" extra for PublishActivity to read.
                                    startPublish(requestCode, (ArrayList<AlbumFile>) o);
                                }

                                public void startPublish(int requestCode, ArrayList<AlbumFile> result) {
                                    Intent intent = new Intent(mContext, PublishActivity.class);
                                    intent.putExtra("album",result);
                                    mContext.startActivity(intent);
                                }
                            })
                            .onCancel(new Action<String>() {
                                @Override
                                public void onAction(int requestCode, String result) {

                                }
                            })
                            .start();
                }else {
                    // Not logged in: confirming closes the dialog and opens the login web page,
                    // while cancelling only closes it.
                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                    sDialog.setTitleText("提示")
                            .setContentText("30秒发布带视频、图片的精美病例、稿件等，需要先登录，是否继续？")
                            .setCancelText("放弃")
                            .setConfirmText("继续")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    String url = UrlUtils.buildWebUrl("login");
                                    UrlUtils.openWebView(mContext, url);
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to exit(); every other key keeps its default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** 两秒内再次按返回键则退出 */
    private void exit() {
        // For example, presses at 10,000 ms and 11,500 ms differ by 1,500, so the second press
        // finishes the activity. A second press at 13,000 ms would differ by 3,000, so it would
        // only show the hint again and reset the clock. A gap of exactly 2,000 also finishes.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.exit_if_repeat,
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        }else {
            finish();
        }
    }

    private void updateTitle() {
        // Any index outside 0 to 3 leaves the title as it was.
        if (mPosition == 0) {
            tvTitle.setText("首页");
        } else if (mPosition == 1) {
            tvTitle.setText("直播");
        } else if (mPosition == 2) {
            tvTitle.setText("课程");
        } else if (mPosition == 3) {
            tvTitle.setText("我的");
        }
    }

    /**
     * Static, so it holds no reference to the activity. It serves the ready-made fragments from
     * the shared list instead of creating new ones, so list order is page order.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> data;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the session to the analytics agent; this call is paired with the onPause call
        // below.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}

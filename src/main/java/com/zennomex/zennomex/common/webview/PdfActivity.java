/*
 * Shows a PDF given by URL. onCreate sets up the toolbar with a fixed title and a back arrow that
 * closes the activity, then calls loadPdf. loadPdf downloads the 'appurl' extra to a fixed file
 * under external storage and, once the download finishes, opens that file in the PDFView. A failed
 * download shows a toast instead. The activity registers itself as the viewer's load listener.
 */
package com.zennomex.zennomex.common.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennomex.zennomex.common.util.ToastUtil;
import com.zennomex.ywx.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import okhttp3.Call;

import java.io.File;

public class PdfActivity extends AppCompatActivity implements OnLoadCompleteListener, OnPageChangeListener {
    private Toolbar mToolbar;
    private PDFView pdfView;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);
        mContext = this;
        pdfView = findViewById(R.id.pdfView);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("文章详情");

        //toolbar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadPdf();
    }

    private void loadPdf() {

        // A null or empty extra starts no download and leaves the viewer blank.
        String url = getIntent().getStringExtra("appurl");
        if (url != null && url.length() > 0) {
            try {

                // Every document is saved to the same directory and file name, so each download
                // replaces the previous file.
                OkHttpUtils.get()
                        .url(url)
                        .build()
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/zennomex", "zennomex.pdf") {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToast(mContext, "文件下载失败!");
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // The saved file is opened starting at page index 1, and this
                                // activity receives loadComplete when rendering is ready.
                                pdfView.fromFile(response)
                                        .defaultPage(1)
                                        .onLoad(PdfActivity.this)
                                        .load();
                            }
                        });

            } catch (Exception e) {
                // Only exceptions thrown while building or starting the request land here;
                // download failures arrive in onError instead.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }


}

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
import com.github.barteksc.pdfviewer.a.c_2;

import okhttp3.Call;

import java.io.File;

public class PdfActivity extends AppCompatActivity implements c_2, com.github.barteksc.pdfviewer.a.d_2 {
    private Toolbar mToolbar;
    private PDFView pdfView;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);
        mContext = this;
        pdfView = (PDFView) findViewById(R.id.pdfView);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("文章详情");

        //toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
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

        String filename = getIntent().getStringExtra("appurl");
        if (filename != null && filename.length() > 0) {
            try {

                com.zhy.a.a.a_2.zE()
                        .bq(filename)
                        .zF()
                        .c(new com.zhy.a.a.b.b_2(Environment.getExternalStorageDirectory() + "/zennomex", "zennomex.pdf") {
                            @Override
                            public void k(Object o, int id) {
                                b((File) o, id);
                            }

                            @Override
                            public void a(Call call, Exception e, int id) {
                                ToastUtil.showToast(mContext, "文件下载失败!");
                            }

                            public void b(File response, int id) {
                                pdfView.r(response)
                                        .en(1)
                                        .a(PdfActivity.this)
                                        .load();
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void aO(int nbPages, int pageNb) {

    }

    @Override
    public void ei(int page) {

    }


}

/*
 * Edits one piece of text and returns it to the caller. The incoming "index" extra is kept and
 * sent back as the result code, so the caller can tell which item the text belongs to. The "text"
 * extra pre-fills the editor, and any menu action returns the current text and closes the screen.
 */
package com.zennomex.zennomex.features.publish;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.ywx.R;

public class TextActivity extends AppCompatActivity {

    private EditText textEditor;
    private Toolbar mToolbar;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textEditor = findViewById(R.id.text);

        //设置Toolbar标题
        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("编辑文字");
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, so such a result cannot be told apart from index
        // 0.
        index = intent.getIntExtra("index", 0);
        String text = intent.getStringExtra("text");
        if (text != null && text.length() > 0) {
            textEditor.setText(text);
            // The cursor is placed after the last character so typing continues the existing text.
            textEditor.setSelection(text.length());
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
        // A null Editable becomes an empty string, so the result always carries a non-null text
        // extra.
        String text = textEditor.getText() != null ? textEditor.getText().toString() : "";
        Intent intent = new Intent();
        intent.putExtra("text", text);
        // The result code is the item index rather than a standard OK value, so callers must not
        // check for RESULT_OK.
        setResult(index, intent);
        finish();
        return super.onOptionsItemSelected(item);
    }



}

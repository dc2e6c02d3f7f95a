// Stands in for the PDF viewer's PDFView. It renders no page: given a file, it counts the PDF's
// /Type /Page objects (uncompressed ones only), shows "page / count" for the page to open at
// (0-based) and tells the load-complete listener the count.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadComplete;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadComplete = listener;
            return this;
        }

        public void load() {
            String content;
            try {
                content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            int pages = 0;
            Matcher matcher = PAGE.matcher(content);
            while (matcher.find()) {
                pages++;
            }
            setText(pages == 0 ? "" : (Math.min(defaultPage, pages - 1) + 1) + " / " + pages);
            if (onLoadComplete != null) {
                onLoadComplete.loadComplete(pages);
            }
        }
    }
}

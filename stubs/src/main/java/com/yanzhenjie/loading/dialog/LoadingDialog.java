// Stands in for LoadingDialog of com.yanzhenjie:loading 1.0.2 (not served), which Album's tasks show
// while they read or convert media: a plain Dialog with a spinning progress bar.
package com.yanzhenjie.loading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}

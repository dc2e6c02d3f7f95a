// Stands in for AvatarStudio (camera and crop): show(callback) shows a dialog with the three texts
// (camera, gallery, cancel) and starts the system camera (its returned thumbnail) or image picker;
// the picked image is cut to the aspect around its centre and scaled to the output size (when crop is
// on), saved as a JPEG in the cache dir, and its path handed to the callback. A headless fragment
// (Picker) receives the activity result, so the host activity needs to pass nothing on.
package com.wyp.avatarstudio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AvatarStudio {

    public interface CallBack {
        void callback(String imagePath);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final Picker picker = new Picker();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean needCrop) {
            picker.needCrop = needCrop;
            return this;
        }

        public Builder setTextColor(int textColor) {
            picker.textColor = textColor;
            return this;
        }

        public Builder dimEnabled(boolean dimEnabled) {
            picker.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setAspect(int aspectX, int aspectY) {
            picker.aspectX = aspectX;
            picker.aspectY = aspectY;
            return this;
        }

        public Builder setOutput(int outputX, int outputY) {
            picker.outputX = outputX;
            picker.outputY = outputY;
            return this;
        }

        public Builder setText(String camera, String gallery, String cancel) {
            picker.texts = new String[]{camera, gallery, cancel};
            return this;
        }

        public void show(CallBack callback) {
            picker.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(picker, "avatarstudio").commitNow();
            picker.showChoices();
        }
    }

    public static class Picker extends Fragment {
        private static final int CAMERA = 1;
        private static final int GALLERY = 2;

        boolean needCrop = true;
        boolean dimEnabled = true;
        int textColor = Color.BLACK;
        int aspectX = 1;
        int aspectY = 1;
        int outputX = 200;
        int outputY = 200;
        String[] texts;
        CallBack callback;

        void showChoices() {
            final Dialog dialog = new Dialog(getActivity());
            LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (14 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < texts.length; i++) {
                final int choice = i;
                TextView item = new TextView(getActivity());
                item.setText(texts[i]);
                item.setTextColor(textColor);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, padding, 0, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        choose(choice);
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(list);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    finish();
                }
            });
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.show();
        }

        private void choose(int choice) {
            if (choice == 0) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            } else if (choice == 1) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
            } else {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    Bitmap picked;
                    if (requestCode == CAMERA) {
                        picked = data.getParcelableExtra("data");
                    } else {
                        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                            picked = BitmapFactory.decodeStream(in);
                        }
                    }
                    if (picked != null) {
                        callback.callback(save(needCrop ? crop(picked) : picked));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            finish();
        }

        /** The largest centred part with the aspect, scaled to the output size. */
        private Bitmap crop(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            int cutWidth = width;
            int cutHeight = width * aspectY / aspectX;
            if (cutHeight > height) {
                cutHeight = height;
                cutWidth = height * aspectX / aspectY;
            }
            Bitmap cut = Bitmap.createBitmap(source, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
            return Bitmap.createScaledBitmap(cut, outputX, outputY, true);
        }

        private String save(Bitmap bitmap) throws IOException {
            File file = new File(getActivity().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getPath();
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

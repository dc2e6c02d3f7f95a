/*
 * Binds the rows of the article composer list to the PublishActivity held in the public activity
 * field. Rows are a title row, "add" rows offering text, images or video, and section rows with a
 * thumbnail, caption, remove button and move arrows. Clicks never change the list here; each calls
 * back into the activity, so that field must be set before any row is clicked. Add-row buttons
 * first record the chosen media type (0, 1 or 2) on the item and then hand the item to
 * chooseMedia, so the activity reads the choice from the item itself.
 */
package com.zennomex.zennomex.features.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zennomex.zennomex.common.bean.MediaBean;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.ywx.R;
import com.yanzhenjie.album.AlbumFile;

import java.util.List;

public class PublishItemAdapter extends BaseMultiItemQuickAdapter<MediaBean, BaseViewHolder> {


    /**
     * Receiver for every row callback. It is assigned from outside after construction, not through
     * the constructor.
     */
    public PublishActivity activity;

    /**
     * Maps item type 0 to the title layout, 1 to the add row and 2 to the section layout. convert
     * branches on getContentType with these same values, and each branch looks up views from its
     * matching layout.
     */
    public PublishItemAdapter(List<MediaBean> data) {
        super(data);
        addItemType(0, R.layout.list_publish_title);
        addItemType(2, R.layout.list_publish_section);
        addItemType(1, R.layout.list_publish_add);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MediaBean item) {
        if (item.getContentType() == 1) {
            final ImageView textView = helper.getView(R.id.item_text);
            final ImageView imagesView = helper.getView(R.id.item_images);
            final ImageView videoView = helper.getView(R.id.item_video);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the type before the call lets chooseMedia learn from the item which
                    // of the three buttons was pressed.
                    item.setMediaType(0);
                    activity.chooseMedia(item);
                }
            });
            imagesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setMediaType(1);
                    activity.chooseMedia(item);
                }
            });
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setMediaType(2);
                    activity.chooseMedia(item);
                }
            });
        } else if (item.getContentType() == 2) {
            final ImageView imgView = helper.getView(R.id.item_thumb);
            AlbumFile albumFile = item.getAlbumFile();
            TextView textView = helper.getView(R.id.item_title);
            ImageView closeView = helper.getView(R.id.item_close);
            ImageView upView = helper.getView(R.id.item_up);
            ImageView downView = helper.getView(R.id.item_down);
            ImageView videoPlayer = helper.getView(R.id.item_videoplayer);

            // INVISIBLE rather than GONE keeps the arrow's space, so rows stay aligned. The first
            // row cannot move up and the last cannot move down.
            if (item.isFirst()) {
                upView.setVisibility(View.INVISIBLE);
            } else {
                upView.setVisibility(View.VISIBLE);
            }

            // Media type 2 is the value the video button sets, so the player overlay marks video
            // sections.
            if (item.getMediaType() == 2) {
                videoPlayer.setVisibility(View.VISIBLE);
            } else {
                videoPlayer.setVisibility(View.GONE);
            }

            if (item.isLast()) {
                downView.setVisibility(View.INVISIBLE);
            } else {
                downView.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind because row views are recycled. Each listener
            // captures the item bound this time.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeItem(item);
                }
            });

            upView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.moveItemUp(item);
                }
            });

            downView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.moveItemDown(item);
                }
            });

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.chooseSingleMedia(item);
                }
            });

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openTextEditor(item);
                }
            });

            // A picked local file takes precedence over a stored link. With neither, the
            // placeholder drawable is set, so a recycled view never keeps another row's image.
            if (albumFile != null) {
                ImageLoader.load(mContext, imgView, albumFile.getThumbPath());
            } else if (item.getLink() != null && item.getLink().length() > 0) {
                ImageLoader.load(mContext, imgView, item.getLink());
            } else {
                imgView.setImageResource(R.drawable.image);
            }

            // A null or empty caption shows a prompt in place of the text.
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                helper.setText(R.id.item_title, item.getTitle());
            } else {
                helper.setText(R.id.item_title, "点击添加文字");
            }

        } else if (item.getContentType() == 0) {
            // The title row opens the same text editor that section captions use.
            final TextView textView = helper.getView(R.id.item_title);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openTextEditor(item);
                }
            });
            if (item.getTitle() != null && item.getTitle().length() > 0) {
                helper.setText(R.id.item_title, item.getTitle());
            } else {
                helper.setText(R.id.item_title, "点击添加标题");
            }
        }
    }
}

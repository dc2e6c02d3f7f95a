/*
 * Runs a screen for composing or editing an article made of a title and an ordered list of text,
 * image and video blocks. An existing article from the intent has its stored HTML parsed back into
 * blocks in mediaItems, and any album files passed in are added after them. refreshList rebuilds
 * the visible rows from mediaItems after every edit: the title header, then a divider before each
 * block, then a closing divider. Publishing first compresses images and uploads new files, then
 * posts the rebuilt HTML to an add or edit endpoint, broadcasts the saved article locally and
 * closes the screen.
 */
package com.zennomex.zennomex.features.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.zennomex.zennomex.binding.ActivityPublishBinding;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.bean.MediaBean;
import com.zennomex.zennomex.common.bean.UploadItem;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.ToastUtil;
import com.zennomex.zennomex.common.util.Uploader;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.storage.UpProgressHandler;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Rows use contentType 0 for the title header, 1 for dividers between blocks and 2 for content
 * blocks; mediaType 1 is handled as an image and 2 as a video.
 */
public class PublishActivity extends AppCompatActivity
{
    private ActivityPublishBinding binding;
    private PublishItemAdapter adapter;

    private Toolbar mToolbar;
    private ArticleBean article;
    private String articleId;
    private Context mContext;
    private AlertDialog mAlertDialog;
    private Uploader uploader;
    private SweetAlertDialog progressDialog;

    /**
     * The ordered content blocks that get edited and published; after refreshList each block's
     * index equals its place in this list.
     */
    private List<MediaBean> mediaItems = new ArrayList<MediaBean>();
    /**
     * Rows shown by the adapter, rebuilt from headerItem and mediaItems on each refreshList; each
     * row's position equals its place here and is used as the text editor's request code.
     */
    private List<MediaBean> displayItems = new ArrayList<MediaBean>();

    /**
     * The title row, always at display position 0; its title becomes the article title on submit.
     */
    private MediaBean headerItem = new MediaBean();

    /**
     * Passed as the pre-checked selection to each album picker.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    /**
     * Set when album files become blocks or the text editor opens, cleared only after a successful
     * submit, and read by goBack.
     */
    private boolean hasUnsavedChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_publish);

        mContext = this;
        // initViews must run first because refreshList fills the adapter it creates, and
        // loadIntentData must run before refreshList so the title and blocks exist when the rows
        // are built.
        initViews();
        loadIntentData();
        refreshList();
    }

    private void loadIntentData()
    {
        Intent intent = this.getIntent();
        List<AlbumFile> albums = intent.getParcelableArrayListExtra("album");
        article = (ArticleBean) intent.getSerializableExtra("article");
        // For an existing article, the id later switches submitArticle to the edit endpoint and
        // the HTML content becomes the starting blocks.
        if(article != null)
        {
            articleId = article.getId();
            String content = article.getContent();
            headerItem.setTitle(article.getTitle());
            parseHtmlContent(content);
        }
        // Album files are appended after any parsed blocks, so new media always follows existing
        // content.
        if(albums != null && albums.size() > 0)
        {
            for(AlbumFile a : albums)
            {
                MediaBean item = createItemFromFile(a);
                mediaItems.add(item);
            }
        }
        //新建一个标题项
        headerItem.setContentType(0);
    }

    private MediaBean createItemFromFile(AlbumFile file)
    {
        MediaBean item = new MediaBean();
        item.setAlbumFile(file);
        // contentType 2 is what refreshList and replaceItemsAt count as a real block; the album's
        // media type is copied so publishArticle can tell images from videos.
        item.setContentType(2);
        item.setMediaType(file.getMediaType());
        hasUnsavedChanges = true;
        return item;
    }

    protected void initViews()
    {
        TextView tvTitle = this.findViewById(R.id.tv_title);
        tvTitle.setText("稿件编辑");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Back navigation through the toolbar goes through goBack so unsaved edits trigger
                // a confirmation.
                PublishActivity.this.goBack();
            }
        });

        adapter = new PublishItemAdapter(new ArrayList<MediaBean>(0));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(BaseApplication.getContext(), DividerItemDecoration.VERTICAL);
        Drawable dividerdrawable = getResources().getDrawable(R.drawable.shape_drive_line);
        divider.setDrawable(dividerdrawable);
        binding.recyclerView.addItemDecoration(divider);

        // The public move, remove, choose and editor methods below take the MediaBean rows this
        // adapter shows and refer to them by their index and position.
        adapter.activity = this;
        // Replaced almost at once, because refreshList hands the adapter displayItems instead.
        adapter.setNewData(mediaItems);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                MediaBean item = (MediaBean) adapter.getItem(position);
                // Position 0 is always the title header, so tapping it edits the title; its result
                // comes back in onActivityResult with request code 0.
                if(position == 0)
                {
                    //打开标题编辑
                    openTextEditor(item);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any options-menu selection starts publishing; the toolbar's up arrow has its own
        // listener set in initViews.
        this.publishArticle();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 刷新列表项
     */
    private void refreshList()
    {
        // With blocks A and B the rows become header, divider, A, divider, B, divider at positions
        // 0 to 5; with no blocks they are just header and divider.
        displayItems.clear();
        displayItems.add(headerItem);
        if(mediaItems != null && mediaItems.size() > 0)
        {
            //先刷新列表层次和所在位置
            for(int i=0; i<mediaItems.size(); i++)
            {
                // Indexes are renumbered on every refresh so the move and remove methods can
                // address mediaItems directly by index.
                mediaItems.get(i).setIndex(i);
            }
            for(MediaBean bean : mediaItems)
            {
                bean.setFirst(false);
                bean.setLast(false);
            }
            // Only the first and last blocks get these flags; the loop above clears stale ones
            // left by earlier moves or removals.
            mediaItems.get(0).setFirst(true);
            mediaItems.get(mediaItems.size()-1).setLast(true);
            for(MediaBean m : mediaItems)
            {
                // A fresh divider is created before each block, so dividers never carry state from
                // one refresh to the next.
                MediaBean divide = new MediaBean();
                divide.setContentType(1);
                displayItems.add(divide);
                displayItems.add(m);
            }
            //添加尾部
            MediaBean divide = new MediaBean();
            divide.setContentType(1);
            displayItems.add(divide);
        }
        if(mediaItems == null || mediaItems.size() == 0)
        {
            //添加尾部
            MediaBean divide = new MediaBean();
            divide.setContentType(1);
            displayItems.add(divide);
        }

        if(displayItems != null && displayItems.size() > 0)
        {
            for(int i=0; i<displayItems.size(); i++)
            {
                // Positions are reassigned after every rebuild; replaceItemsAt and the text
                // editor's request code rely on them matching the current rows.
                displayItems.get(i).setPosition(i);
            }
        }

        adapter.setNewData(displayItems);
    }

    private void publishArticle()
    {
        // Publishing needs a non-empty title and at least one block; otherwise a toast is shown
        // and nothing is sent.
        if(headerItem.getTitle() == null || headerItem.getTitle().length() == 0)
        {
            ToastUtil.showToast(mContext, "标题不能为空!");
            return;
        }
        if(mediaItems == null || mediaItems.size() == 0)
        {
            ToastUtil.showToast(mContext, "内容不能为空!");
            return;
        }

        // The same progress dialog is retitled through compression, upload and submission, and
        // submitArticle's callback dismisses it.
        progressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("压缩中，请稍后...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        //先对媒体文件进行预压缩处理
        List<UploadItem> uplaods = new ArrayList<UploadItem>();
        for(MediaBean media : mediaItems)
        {
            // Blocks without an album file, such as text or media parsed from an existing article,
            // keep their existing URLs and are not uploaded.
            if(media.getAlbumFile() == null) continue;
            UploadItem uploadItem = new UploadItem(media);
            if(media.getMediaType() == 1)
            {
                try
                {
                    File file = new File(media.getAlbumFile().getPath());
                    // Only images are compressed; if compression throws, the error is only logged
                    // and the item is still queued for upload.
                    uploadItem.setFile(new Compressor(this).compressToFile(file));
                }catch (Exception e)
                {
                    Logger.error(e.toString());
                }
            }
            else if(media.getMediaType() == 2)
            {
            }
            // The URL is taken from the upload item now, before any upload has run, so the blocks
            // already hold their final addresses when submitArticle builds the HTML.
            if(uploadItem.getMediaType() == 1)
            {
                media.setThumbUrl(uploadItem.getUrl());
            }
            else if(uploadItem.getMediaType() == 2)
            {
                media.setVideoUrl(uploadItem.getUrl());
                //同时确定封面
                String thumb = media.getVideoUrl()+"?vframe/jpg/offset/0";
                media.setThumbUrl(thumb);
            }
            uplaods.add(uploadItem);
        }

        progressDialog.setTitleText("上传中，请稍后...");
        // With no new files the article is submitted at once; otherwise a token must be fetched
        // before the upload can start.
        if(uplaods.size() > 0)
        {
            //上传文件
            uploader = new Uploader();
            uploader.setItems(uplaods);
            uploader.fetchToken(new ActionCallback() {
                @Override
                public void onAction(int action, Object sender)
                {
                    String token = (String) sender;
                    uploader.upload(token, new UpProgressHandler() {
                                @Override
                                public void progress(String s, double v)
                                {

                                }
                            },
                            new ActionCallback() {
                                @Override
                                public void onAction(int action, Object sender) {
                                    // Submission follows the upload's completion callback whatever
                                    // action value it reports; progress updates are ignored.
                                    PublishActivity.this.submitArticle();
                                }
                            });
                }
            });
        }
        else
        {
            this.submitArticle();
        }
    }

    private void submitArticle()
    {
        progressDialog.setTitleText("提交数据中，请稍后...");
        // The description is the first non-empty block title and the cover the first thumbnail,
        // falling back to a video URL plus the frame suffix; for text "Hi", then an image with
        // thumb X, desc is "Hi" and cover is X.
        String desc = null;
        String cover = null;
        for(MediaBean media : mediaItems)
        {
            if(media.getTitle() != null && media.getTitle().length() > 0 && desc == null)
            {
                desc = media.getTitle();
            }
            if(media.getThumbUrl() != null && media.getThumbUrl().length() > 0 && cover == null)
            {
                cover = media.getThumbUrl();
            }
            if(media.getVideoUrl() != null && media.getVideoUrl().length() > 0 && cover == null)
            {
                cover = media.getVideoUrl()+"?vframe/jpg/offset/0";
            }
        }
        String content = buildContentHtml();
        RequestParams params = new RequestParams();
        String methodUri = "mypublishadd";
        // A known article id turns the request into an edit of that article; otherwise a new
        // article is added.
        if(articleId != null && articleId.length() > 0)
        {
            methodUri = "mypublishedit";
            params.put("id", articleId);
        }
        params.put("title", headerItem.getTitle());
        params.put("content", content);
        params.put("thumb", cover);
        params.put("description", desc);

        ApiClient.request(methodUri, params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo result)
            {
                if(result.isSuccess())
                {
                    // Clearing the flag before leaving means no unsaved-changes prompt can appear
                    // for content that was just saved.
                    hasUnsavedChanges = false;
                    progressDialog.dismiss();
                    Map map = (Map)result.getValue("article");
                    ArticleBean articleBean = ArticleBean.converter(1).convert(map);
                    // Other screens can pick up the saved article from this local broadcast.
                    Intent intent = new Intent("BROADCAST_NOTIFICATION_PUBLISHED");
                    intent.putExtra("article", articleBean);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    ToastUtil.showToast(mContext, "提交成功!");
                    // Only a newly added article opens the follow-up settings screen; either way
                    // this screen then finishes.
                    if(articleId == null || articleId.length() == 0)
                    {
                        //设置公共属性
                        Intent openIntent = new Intent(mContext, PublishEditActivity.class);
                        openIntent.putExtra("appurl", articleBean.getAppUrl());
                        openIntent.putExtra("title", articleBean.getTitle());
                        openIntent.putExtra("article", articleBean);
                        openIntent.putExtra("publicsettingopen", 1);
                        mContext.startActivity(openIntent);
                        //隐藏界面
                        PublishActivity.this.finish();
                    }
                    else
                    {
                        PublishActivity.this.finish();
                    }
                }
                else
                {
                    // On failure the blocks stay as they are, so the user can publish again.
                    progressDialog.dismiss();
                    ToastUtil.showToast(mContext, "提交失败!");
                }
            }
        });
    }

    /**
     * 构建APP内容html
     */
    private String buildContentHtml()
    {
        // Blocks are written as one paragraph each inside a wrapping div, the layout
        // parseHtmlContent reads back; an image captioned a<b gives <p><img src='u' /></p><p
        // style='text-align:center;'>a&lt;b</p>.
        String content = "<div class='apptext'>";
        if(mediaItems != null && mediaItems.size() > 0)
        {
            for(MediaBean media : mediaItems)
            {
                boolean hasMedia = false;
                // hasMedia is set only for images, so only an image's caption gets the centered
                // style that parseHtmlContent treats as a caption of the block before it.
                if(media.getThumbUrl() != null && media.getThumbUrl().length() > 0 && media.getMediaType() == 1)
                {
                    hasMedia = true;
                    content += "<p><img src='"+media.getThumbUrl()+"' /></p>";
                }
                // A video needs mediaType 2 and a video URL; its thumbnail is not stored, since it
                // is derived from the video URL again on parsing.
                if(media.getVideoUrl() != null && media.getVideoUrl().length() > 0 && media.getMediaType() == 2)
                {
                    content += "<p><video src='"+media.getVideoUrl()+"' class='video-js'/></p>";
                }
                if(media.getTitle() != null && media.getTitle().length() > 0)
                {
                    //文本需转义，保证内容可被重新解析
                    if(hasMedia == true)
                    {
                        content += "<p style='text-align:center;'>"+ TextUtils.htmlEncode(media.getTitle()) +"</p>";
                    }
                    else
                    {
                        content += "<p>" + TextUtils.htmlEncode(media.getTitle()) + "</p>";
                    }
                }
            }
        }
        content += "</div>";
        return content;
    }

    /**
     * Reads the HTML from buildContentHtml back into blocks and stores the result as mediaItems;
     * empty or null content gives no blocks.
     */
    private List<MediaBean> parseHtmlContent(String content)
    {
        Logger.log(content);
        List<MediaBean> mediaBeen = new ArrayList<MediaBean>();
        MediaBean medaItem = null;
        if( content == null || (content != null && content.length() == 0) )
        {
            return mediaBeen;
        }
        try
        {
            // The content is parsed as XML, so it must be well formed; the escaping of text in
            // buildContentHtml keeps text blocks from breaking this.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            org.w3c.dom.Document doc = builder.parse(new ByteArrayInputStream(content.getBytes()));
            org.w3c.dom.Element root = doc.getDocumentElement();
            NodeList list = root.getChildNodes();
            // Only direct children of the root element are read, which matches the
            // one-paragraph-per-block layout built by buildContentHtml.
            for(int i=0; root.hasChildNodes() && i<list.getLength(); i++)
            {
                if(!(list.item(i) instanceof org.w3c.dom.Element))
                {
                    continue;
                }
                org.w3c.dom.Element node = (org.w3c.dom.Element)list.item(i);
                String nodeName = node.getTagName();
                if(nodeName == null)
                {
                    continue;
                }
                if(nodeName.equalsIgnoreCase("p"))
                {
                    NodeList nodes = node.getChildNodes();
                    int len = nodes.getLength();
                    // Empty paragraphs produce no block.
                    if(nodes == null || len <= 0)
                    {
                        continue;
                    }
                    String text = "";
                    if(node.hasChildNodes())
                    {
                        // Only a paragraph's first child decides its kind: an element means media,
                        // anything else means text.
                        org.w3c.dom.Node imgNode = nodes.item(0);
                        if(imgNode instanceof org.w3c.dom.Element)
                        {
                            org.w3c.dom.Element mediaElement = (org.w3c.dom.Element)nodes.item(0);
                            String tagName = mediaElement.getTagName();
                            String src = mediaElement.getAttribute("src");
                            // Media paragraphs whose element has no tag name or no src are skipped
                            // without creating a block.
                            if(tagName == null || tagName.length() <= 0 || src == null || src.length() <= 0)
                            {
                                continue;
                            }
                            if(tagName.equalsIgnoreCase("img"))
                            {
                                medaItem = new MediaBean();
                                medaItem.setThumbUrl(src);
                                medaItem.setMediaType(1);
                                mediaBeen.add(medaItem);
                            }
                            else if(tagName.equalsIgnoreCase("video"))
                            {
                                medaItem = new MediaBean();
                                medaItem.setVideoUrl(src);
                                medaItem.setMediaType(2);
                                // The thumbnail is rebuilt from the video URL with the same suffix
                                // used when publishing.
                                medaItem.setThumbUrl(src+"?vframe/jpg/offset/0");
                                mediaBeen.add(medaItem);
                            }
                        }
                        else
                        {
                            // getTextContent joins all text inside the paragraph and decodes
                            // entities, so a&lt;b comes back as a<b.
                            text = node.getTextContent();
                            String style = node.getAttribute("style");
                            // A styled paragraph is taken as the caption of the most recent block,
                            // whichever kind that is; without a previous block it becomes a text
                            // block of its own.
                            if (style != null && style.length() > 0 && medaItem != null)
                            {
                                medaItem.setTitle(text);
                            }
                            else
                            {
                                medaItem = new MediaBean();
                                medaItem.setTitle(text);
                                medaItem.setContentType(2);
                                mediaBeen.add(medaItem);
                            }
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            // After a parse error the screen closes, and blocks read before the error still
            // replace mediaItems.
            Logger.error(e.toString());
            //内容无法完整读出时不编辑，以免提交残缺的稿件
            ToastUtil.showToast(mContext, "稿件内容无法解析!");
            finish();
        }
        mediaItems = mediaBeen;
        return mediaBeen;
    }

    /**
     * The block at index pos is swapped with the one above it; pos must be at least 1, which
     * refreshList marks by flagging the first block.
     */
    public void moveItemUp(MediaBean item)
    {
        int pos = item.getIndex();
        MediaBean upItem = mediaItems.get(pos-1);
        MediaBean downItem = mediaItems.get(pos);
        mediaItems.set(pos, upItem);
        mediaItems.set(pos-1, downItem);
        refreshList();
    }

    /**
     * The block at index pos is swapped with the one below it; pos must be below the last index,
     * which refreshList marks with the last flag.
     */
    public void moveItemDown(MediaBean item)
    {
        int pos = item.getIndex();
        MediaBean downItem = mediaItems.get(pos+1);
        MediaBean upItem = mediaItems.get(pos);
        mediaItems.set(pos, downItem);
        mediaItems.set(pos+1, upItem);
        refreshList();
    }

    /**
     * Removes by the index from the last refresh, so the item must come from the current rows.
     */
    public void removeItem(MediaBean item)
    {
        int pos = item.getIndex();
        mediaItems.remove(pos);
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.log(""+requestCode);
        // Without returned data, for example when the editor is left with the back key, nothing
        // changes.
        if(data == null)
        {
            //文字编辑以返回键离开，没有结果
            return;
        }
        String text = data.getStringExtra("text");
        // The request code is the display position sent by openTextEditor, so the rows must not
        // have been rebuilt in between.
        MediaBean item = displayItems.get(requestCode);
        item.setTitle(text);
        // Editing a divider turns it into a new text block placed at that spot; for a divider at
        // position 3 between blocks A and B the blocks become A, the new text, B.
        if(item.getContentType() == 1)
        {
            item.setContentType(2);
            List<MediaBean> list = new ArrayList<MediaBean>();
            list.add(item);
            replaceItemsAt(list, item);
        }
        else
        {
            // The header or an existing text block was edited in place, so a refresh only redraws
            // the rows.
            refreshList();
        }
    }

    public void openTextEditor(MediaBean item)
    {
        // The flag is raised as soon as the editor opens, even if it is left without a result.
        hasUnsavedChanges = true;
        Intent intent = new Intent(mContext, TextActivity.class);
        intent.putExtra("index", item.getPosition());
        intent.putExtra("text", item.getTitle());
        startActivityForResult(intent, item.getPosition());
    }

    /**
     * Replaces the album file of an existing block: only one file can be picked, and the first
     * result is stored at the block's index.
     */
    public void chooseSingleMedia(final MediaBean item)
    {
        Album.album(mContext)
                .multipleChoice()
                .requestCode(200)
                .columnCount(2)
                .selectCount(1)
                .camera(true)
                .cameraVideoQuality(0)
                .checkedList(mAlbumFiles)
                .widget(
                        Widget.newDarkBuilder(mContext)
                                .title("请选择照片或者视频")
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(int requestCode, ArrayList<AlbumFile> result)
                    {
                        if(result != null && result.size() > 0)
                        {
                            AlbumFile file = result.get(0);
                            mediaItems.get(item.getIndex()).setAlbumFile(file);
                            refreshList();
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(int requestCode, String result)
                    {
                    }
                })
                .start();
    }

    public void chooseMedia(final MediaBean item)
    {
        // The tapped divider's insert type picks the action: 0 adds text, 1 adds up to 20 images,
        // 2 adds up to 20 videos, and any other value does nothing.
        if(item.getInsertType() == 0)
        {
            this.openTextEditor(item);
        }
        else if(item.getInsertType() == 1)
        {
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
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(int requestCode, ArrayList<AlbumFile> result)
                        {
                            // Picked images replace the tapped row, so they are placed between the
                            // blocks around it.
                            insertAlbumFiles(result, item);
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, String result)
                        {
                        }
                    })
                    .start();
        }
        else if(item.getInsertType() == 2)
        {
            Album.video(mContext)
                    .multipleChoice()
                    .requestCode(200)
                    .columnCount(2)
                    .selectCount(20)
                    .camera(true)
                    .checkedList(mAlbumFiles)
                    .widget(
                            Widget.newDarkBuilder(mContext)
                                    .title("请选择视频")
                                    .build()
                    )
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                            insertAlbumFiles(result, item);
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, String result)
                        {
                        }
                    })
                    .start();
        }
    }

    /**
     * Each picked file becomes a block marked as unsaved, then all of them are placed at the
     * tapped row; an empty or null result places nothing.
     */
    private void insertAlbumFiles(final List<AlbumFile> result, MediaBean atItem)
    {
        List<MediaBean> list = new ArrayList<MediaBean>();
        if(result != null && result.size() > 0)
        {
            for(AlbumFile a : result)
            {
                MediaBean item = createItemFromFile(a);
                list.add(item);
            }
        }
        replaceItemsAt(list, atItem);
    }

    /**
     * Rebuilds mediaItems from the current rows, keeping only blocks of contentType 2 and putting
     * newItems where atItem stands; the row at atItem's position itself is dropped.
     */
    private void replaceItemsAt(List<MediaBean> newItems, MediaBean atItem)
    {
        // The position must come from the latest refreshList, or the new items land at the wrong
        // place.
        int pos = atItem.getPosition();
        List<MediaBean> media = new ArrayList<MediaBean>();
        for(int i=0; i<pos; i++)
        {
            MediaBean item = displayItems.get(i);
            if(item.getContentType() == 2)
            {
                media.add(item);
            }
        }
        for(MediaBean m : newItems)
        {
            media.add(m);
        }
        // Rows after the replaced one are copied in order, so the blocks around the insertion keep
        // their order.
        for(int i=pos+1; i<displayItems.size(); i++)
        {
            MediaBean item = displayItems.get(i);
            if(item.getContentType() == 2)
            {
                media.add(item);
            }
        }
        mediaItems = media;
        refreshList();
    }

    private void goBack()
    {
        // Unsaved changes trigger a stay or exit prompt; without them the screen closes at once.
        if(hasUnsavedChanges == true)
        {
            mAlertDialog = new AlertDialog.Builder(this).setMessage("尚未保存，您是否确认退出?")
                    .setNegativeButton("留下", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (mAlertDialog != null)
                            {
                                mAlertDialog.dismiss();
                            }
                        }
                    })
                    .setPositiveButton("退出", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (mAlertDialog != null)
                            {
                                mAlertDialog.dismiss();
                            }
                            // Exiting discards all unsent edits; nothing is saved before
                            // finishing.
                            PublishActivity.this.finish();
                        }
                    }).create();
            mAlertDialog.show();
        }
        else
        {
            PublishActivity.this.finish();
        }
    }
}

/*
 * Serializable list item built from a raw server map by the converter factory. converter(type)
 * returns a MapConverter whose convert casts its input to a string-keyed map and copies known keys
 * into fields. Text is read through SafeParser.toStringOrNull and numbers through
 * SafeParser.toInt. The whole source map is also kept in data. Buttons are read only for type 4:
 * the btns key holds a semicolon-separated list of prefixes, and each prefix looks up its own name
 * and url keys.
 */
package com.zennomex.zennomex.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennomex.zennomex.common.net.MapConverter;
import com.zennomex.zennomex.common.util.SafeParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Article item for lists. getItemType returns type, which comes from the converter argument, not from the
 * map.
 */
public class ArticleBean implements MultiItemEntity, Serializable {
    private String id;
    private int type;
    private int src;
    public String title;
    private String appUrl;
    private String thumb;
    private String linkTitle;
    private String timeStr;
    private String timeDate;
    private String content;
    private int publish;
    private int scope;
    private int isApp;
    private String desc;

    /**
     * buttons starts empty and is filled only by the type-4 branch of the converter. setButtons
     * replaces the list outright, so later parsing would add to the new list.
     */
    private List<ButtonBean> buttons = new ArrayList<>();
    /**
     * tags has no setter and starts empty, so callers add to the list returned by getTags.
     */
    private List<String> tags = new ArrayList<>();
    private Object tag;

    /**
     * data holds the source map itself, not a copy, so later changes to that map are visible
     * through this field.
     */
    private Map<String, Object> data;

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public List<ButtonBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonBean> buttons) {
        this.buttons = buttons;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getIsApp() {
        return isApp;
    }

    public void setIsApp(int isApp) {
        this.isApp = isApp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * The returned converter captures type. That value also decides whether the button keys are
     * parsed at all.
     */
    public static MapConverter<ArticleBean> converter(final int type) {
        return new MapConverter() {
            @Override
            public Object convert(Object source) {
                // A source that is not a Map throws ClassCastException here. A null source makes
                // parse throw NullPointerException at its first map.get.
                return parse((Map<String, Object>) source);
            }

            public ArticleBean parse(Map<String, Object> map) {
                ArticleBean result = new ArticleBean();
                // Map keys are all lowercase. String fields go through SafeParser.toStringOrNull,
                // and the int fields below pass 0 as the second argument of SafeParser.toInt.
                result.setId(SafeParser.toStringOrNull(map.get("id")));
                result.setTitle(SafeParser.toStringOrNull(map.get("title")));
                result.setTimeStr(SafeParser.toStringOrNull(map.get("timestr")));
                result.setThumb(SafeParser.toStringOrNull(map.get("thumb")));
                result.setAppUrl(SafeParser.toStringOrNull(map.get("appurl")));
                result.setLinkTitle(SafeParser.toStringOrNull(map.get("linktitle")));
                result.setTimeDate(SafeParser.toStringOrNull(map.get("timedate")));
                result.setType(type);
                result.setData(map);
                result.setSrc(SafeParser.toInt(map.get("src"), 0));

                result.setContent(SafeParser.toStringOrNull(map.get("content")));
                result.setPublish(SafeParser.toInt(map.get("publish"), 0));
                result.setScope(SafeParser.toInt(map.get("scope"), 0));
                result.setIsApp(SafeParser.toInt(map.get("isapp"), 0));
                // desc is read from the description key, not from a desc key.
                result.setDesc(SafeParser.toStringOrNull(map.get("description")));

                // 解析buttons
                if (type == 4) {
                    // Example: with btns = "a;b", the code reads aname and aurl, then bname and
                    // burl. It adds one button per prefix whose two values are both non-empty, and
                    // skips a prefix missing either.
                    String buttonKeys = SafeParser.toStringOrNull(map.get("btns"));
                    if (buttonKeys != null && buttonKeys.length() > 0) {
                        // split drops trailing empty strings, so "a;" yields the single key a. A
                        // leading or doubled separator gives an empty key, which looks up the
                        // plain name and url keys.
                        String[] keys = buttonKeys.split(";");
                        if (keys != null && keys.length > 0) {
                            for (String key : keys) {
                                // An exception for one key is printed and the loop moves on, so
                                // one bad entry does not stop the remaining buttons.
                                try {
                                    String nameKey = key + "name";
                                    String urlKey = key + "url";
                                    String name = SafeParser.toStringOrNull(map.get(nameKey));
                                    String url = SafeParser.toStringOrNull(map.get(urlKey));
                                    if (name != null && url != null && name.length() > 0 && url.length() > 0) {
                                        ButtonBean button = new ButtonBean();
                                        button.setUrl(url);
                                        button.setName(name);
                                        // Buttons are appended in the order their prefixes appear
                                        // in btns.
                                        result.getButtons().add(button);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return result;
            }
        };
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}

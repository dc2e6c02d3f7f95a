/*
 * Menu entry that is either read from a server map or built directly from its title, url, handler
 * and login values. The converter copies title, handler and url as strings and reads login as an
 * int. thumb is never read from the map, so converted entries have a null thumb until setThumb is
 * called.
 */
package com.zennomex.zennomex.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zennomex.zennomex.common.net.MapConverter;
import com.zennomex.zennomex.common.util.SafeParser;

import java.util.Map;

/**
 * Menu entry. Both the field default and the converter set type to 1, so getItemType returns 1 unless
 * setType is called.
 */
public class MenuItemBean implements MultiItemEntity {
    private String title;
    private String url;
    private String thumb;
    private String handler;
    private int type = 1; // 菜单项默认值为1
    private int login;

    public MenuItemBean() {

    }

    /**
     * This constructor leaves thumb null and type at its default of 1.
     */
    public MenuItemBean(String title, String url, String handler, int login) {
        this.title = title;
        this.url = url;
        this.handler = handler;
        this.login = login;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public static MapConverter<MenuItemBean> converter() {
        return new MapConverter() {

            @Override
            public Object convert(Object source) {
                // A non-Map source throws ClassCastException here. A null source makes parse throw
                // NullPointerException at its first map.get.
                return parse((Map<String, Object>) source);
            }

            public MenuItemBean parse(Map<String, Object> map) {
                MenuItemBean result = new MenuItemBean();
                result.setTitle(SafeParser.toStringOrNull(map.get("title")));
                result.setHandler(SafeParser.toStringOrNull(map.get("handler")));
                result.setUrl(SafeParser.toStringOrNull(map.get("url")));
                // login is the only int read. 1 is passed as the second argument of
                // SafeParser.toInt, unlike the 0 that ArticleBean's converter passes.
                result.setLogin(SafeParser.toInt(map.get("login"), 1));
                // This repeats the field default, so every converted entry has view type 1
                // whatever the map contains.
                result.setType(1);
                return result;
            }
        };
    }
}

/*
 * Maps layout resource ids to their binding classes, and root-view tag strings back to layout ids,
 * so a caller can turn a tag into an id and then bind the view for that id. The two lookups share
 * no state. The only stored data is a static key table that turns a binding id into its name. An
 * id or tag that matches no case falls through to null or 0.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 15;
    public DataBinderMapper() {
    }
    /**
     * Dispatches on layoutId to the matching binding class's static bind(view, bindingComponent).
     * Each of the fifteen cases returns at once, so an id with no case reaches the null return,
     * and callers must handle that.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
                case com.zennomex.ywx.R.layout.act_detail:
                    return com.zennomex.zennomex.binding.ActDetailBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.act_main:
                    return com.zennomex.zennomex.binding.ActMainBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.act_pubedit:
                    return com.zennomex.zennomex.binding.ActPubeditBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.act_search:
                    return com.zennomex.zennomex.binding.ActSearchBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.act_type:
                    return com.zennomex.zennomex.binding.ActTypeBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_info:
                    return com.zennomex.zennomex.binding.ActivityInfoBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_publish:
                    return com.zennomex.zennomex.binding.ActivityPublishBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_publish_edit:
                    return com.zennomex.zennomex.binding.ActivityPublishEditBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_publish_list:
                    return com.zennomex.zennomex.binding.ActivityPublishListBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_publish_setting:
                    return com.zennomex.zennomex.binding.ActivityPublishSettingBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.activity_update:
                    return com.zennomex.zennomex.binding.ActivityUpdateBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.frag_class:
                    return com.zennomex.zennomex.binding.FragClassBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.frag_course:
                    return com.zennomex.zennomex.binding.FragCourseBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.frag_home:
                    return com.zennomex.zennomex.binding.FragHomeBinding.bind(view, bindingComponent);
                case com.zennomex.ywx.R.layout.frag_mime:
                    return com.zennomex.zennomex.binding.FragMimeBinding.bind(view, bindingComponent);
        }
        return null;
    }
    /**
     * Returns null for every input, whatever the views or layoutId.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }
    /**
     * A tag is the layout name with "layout/" in front and "_0" after it; for example,
     * "layout/act_main_0" yields R.layout.act_main. The null check has to come first, because
     * switching on a null String throws NullPointerException.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch(tag) {
            case "layout/act_pubedit_0":
                return com.zennomex.ywx.R.layout.act_pubedit;
            case "layout/activity_publish_0":
                return com.zennomex.ywx.R.layout.activity_publish;
            case "layout/frag_class_0":
                return com.zennomex.ywx.R.layout.frag_class;
            case "layout/act_search_0":
                return com.zennomex.ywx.R.layout.act_search;
            case "layout/act_detail_0":
                return com.zennomex.ywx.R.layout.act_detail;
            case "layout/frag_course_0":
                return com.zennomex.ywx.R.layout.frag_course;
            case "layout/activity_publish_setting_0":
                return com.zennomex.ywx.R.layout.activity_publish_setting;
            case "layout/activity_info_0":
                return com.zennomex.ywx.R.layout.activity_info;
            case "layout/act_main_0":
                return com.zennomex.ywx.R.layout.act_main;
            case "layout/activity_update_0":
                return com.zennomex.ywx.R.layout.activity_update;
            case "layout/act_type_0":
                return com.zennomex.ywx.R.layout.act_type;
            case "layout/frag_home_0":
                return com.zennomex.ywx.R.layout.frag_home;
            case "layout/frag_mime_0":
                return com.zennomex.ywx.R.layout.frag_mime;
            case "layout/activity_publish_edit_0":
                return com.zennomex.ywx.R.layout.activity_publish_edit;
            case "layout/activity_publish_list_0":
                return com.zennomex.ywx.R.layout.activity_publish_list;
        }
        // Zero is the "no layout" result, the same value returned for a null tag.
        return 0;
    }
    /**
     * The bounds check keeps an out-of-range id from throwing ArrayIndexOutOfBoundsException. The
     * table holds one entry, so only localId 0 maps to "_all", while 1 or -1 return null.
     */
    String convertBrIdToString(int localId) {
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }
    /**
     * As a nested holder class, its array is built only when the class is first accessed.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"};
    }
}

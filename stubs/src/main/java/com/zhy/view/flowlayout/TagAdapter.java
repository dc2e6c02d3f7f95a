// Stand-in for TagAdapter of the flow layout library (com.zhy:flowlayout-lib), which is not
// served: holds the tags' data, makes each tag's view, and selects tags by position. Written from
// the app's calls (TypeActivity).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    /** The selection last asked for; a layout that takes this adapter starts with it. */
    final Set<Integer> selection = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    /** Selects exactly these positions. */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int position : positions) set.add(position);
        setSelectedList(set);
    }

    /** Selects exactly these positions; an empty set clears the selection. */
    public void setSelectedList(Set<Integer> positions) {
        selection.clear();
        selection.addAll(positions);
        if (layout != null) layout.select(selection);
    }

    /** Makes the view of one tag; parent only lends its layout params. */
    public abstract View getView(FlowLayout parent, int position, T t);
}

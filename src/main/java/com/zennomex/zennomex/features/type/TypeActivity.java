/*
 * Lets the user pick one or more project types from tags in a flow layout. On create it inflates a
 * data-bound layout and asks the presenter for type names and any saved selection, which come back
 * through showTypes. It then wires the confirm button. Confirming saves the selected tag positions
 * to the disk cache, starts MainActivity when nothing had been saved before, and closes the
 * screen. Menu items select or clear every tag.
 */
package com.zennomex.zennomex.features.type;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.zennomex.binding.ActTypeBinding;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.features.MainActivity;
import com.zennomex.ywx.R;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TypeActivity extends MvpActivity<TypeContract.TypeView, TypeContract.TypePresenter>
        implements TypeContract.TypeView {

    private ActTypeBinding binding;
    /**
     * Created in showTypes; the select-all and cancel-all menu actions work through it.
     */
    private TypeAdapter adapter;

    @Override
    public TypeContract.TypePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_type);
        setupToolbar();
        // TypePresenterImpl.loadTypes reads the repository and calls showTypes directly, so the
        // tags and the adapter are in place once this returns.
        presenter.loadTypes();
        setupConfirmButton();
    }

    public TypeContract.TypePresenter newPresenter() {
        return new TypePresenterImpl();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
    }

    private void setupConfirmButton() {
        binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag positions are saved as type ids. This matches showTypes, which treats saved
                // ids as positions in the names list.
                Set<Integer> selectedIndexes = binding.tagFlowLayout.getSelectedList();
                Logger.d(selectedIndexes);
                if (selectedIndexes.isEmpty()) {
                    Toast.makeText(TypeActivity.this, R.string.toast_select_one_or_more_type, Toast.LENGTH_SHORT).show();
                } else {
                    BaseApplication.getDiskCache().saveTypeIds(selectedIndexes);
                    // True only when no ids were saved at load time. In that case MainActivity is
                    // opened before finishing; otherwise the screen just returns to its caller.
                    if (presenter.isSelectionUnset())
                        startActivity(new Intent(TypeActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void showTypes(List<String> names, int[] selection) {
        adapter = new TypeAdapter(names);
        binding.tagFlowLayout.setAdapter(adapter);
        // A null selection leaves every tag unselected.
        if (null != selection)
            adapter.setSelectedList(selection);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.i_select_all:
                selectAll();
                break;
            case R.id.i_cancel_all:
                cancelAll();
                break;
            default:
                break;
        }
        // Calls the base method even for handled items, so the return value is whatever the base
        // class reports.
        return super.onOptionsItemSelected(item);
    }

    private void cancelAll() {
        adapter.setSelectedList(new HashSet<Integer>(0));
    }

    private void selectAll() {
        // With four types this builds {0, 1, 2, 3}, which marks every tag as selected.
        int[] modelList = new int[adapter.getCount()];
        for (int i = 0; i < modelList.length; i++)
            modelList[i] = i;
        adapter.setSelectedList(modelList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking must be paired with onPause below.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Static, so it holds no reference to the activity. Each tag view is inflated from view_type
     * unattached, and the flow layout adds it itself.
     */
    private static class TypeAdapter extends TagAdapter<String> {

        public TypeAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String t) {
            TextView view = (TextView)
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.view_type, parent, false);
            view.setText(t);
            return view;
        }
    }
}

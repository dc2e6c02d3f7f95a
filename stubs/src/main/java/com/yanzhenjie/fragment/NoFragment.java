// Stands in for NoFragment of com.yanzhenjie:fragment 1.0.1 (not served): the fragment type that
// CompatActivity shows. Its toolbar becomes the activity's action bar with this fragment's menu; it
// can show another NoFragment over itself for a result, and finishing hands its own result back to
// the fragment that started it (the first fragment finishes the activity).
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class NoFragment extends Fragment {

    private Toolbar toolbar;
    private int resultCode = Activity.RESULT_CANCELED;
    private Bundle result;

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // the toolbar's own title stays: the activity's title does not replace it
        actionBar().setTitle(toolbar.getTitle());
        setHasOptionsMenu(true);
    }

    private ActionBar actionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        actionBar().setDisplayHomeAsUpEnabled(true);
        actionBar().setHomeAsUpIndicator(icon);
    }

    public void displayHomeAsUpEnabled(int icon) {
        displayHomeAsUpEnabled(ContextCompat.getDrawable(getContext(), icon));
    }

    public void setTitle(CharSequence title) {
        actionBar().setTitle(title);
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return ((CompatActivity) getActivity()).fragment(type, arguments);
    }

    /** Shows the fragment over this one; its result comes to onFragmentResult with requestCode. */
    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        fragment.setTargetFragment(this, requestCode);
        ((CompatActivity) getActivity()).startFragment(fragment);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void finish() {
        NoFragment target = (NoFragment) getTargetFragment();
        if (target == null) {
            getActivity().finish();
            return;
        }
        getFragmentManager().popBackStack();
        target.onFragmentResult(getTargetRequestCode(), resultCode, result);
    }

    /** Shown again when the fragment over it goes back: its toolbar is the action bar again. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && toolbar != null) {
            setToolbar(toolbar);
        }
    }
}

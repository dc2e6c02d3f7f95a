// Stands in for CompatActivity of com.yanzhenjie:fragment 1.0.1 (not served), the parent of Album's
// AlbumActivity: an activity that shows NoFragments in the container that fragmentLayoutId() names,
// each new one over the last, which goes back on the stack.
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public abstract class CompatActivity extends AppCompatActivity {

    protected abstract int fragmentLayoutId();

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return type.cast(Fragment.instantiate(this, type.getName(), arguments));
    }

    public void startFragment(NoFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(fragmentLayoutId());
        FragmentTransaction transaction = manager.beginTransaction();
        if (shown != null) {
            transaction.hide(shown).addToBackStack(null);
        }
        transaction.add(fragmentLayoutId(), fragment).commit();
    }

    /** Finishes the fragment on top of the stack: false when only the first one is shown. */
    public boolean onBackStackFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            return false;
        }
        ((NoFragment) manager.findFragmentById(fragmentLayoutId())).finish();
        return true;
    }
}

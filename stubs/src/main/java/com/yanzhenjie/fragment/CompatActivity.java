// Stands in for CompatActivity of com.yanzhenjie:fragment 1.0.1 (not served), the parent of Album's
// AlbumActivity: an activity that shows NoFragments in the container that fragmentLayoutId() names.
package com.yanzhenjie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public abstract class CompatActivity extends AppCompatActivity {

    protected abstract int fragmentLayoutId();

    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return type.cast(Fragment.instantiate(this, type.getName(), arguments));
    }

    public void startFragment(NoFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(fragmentLayoutId(), fragment).commit();
    }
}

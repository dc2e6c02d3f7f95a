package com.zennomex.zennomex.features.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Search screen: holds the search fragment, which shows from the start.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SearchFragment fragment = new SearchFragment();
            // BaseFragment loads once it is visible; here it is the whole screen.
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}

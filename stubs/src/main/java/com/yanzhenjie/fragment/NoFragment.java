// Stands in for NoFragment of com.yanzhenjie:fragment 1.0.1 (not served): the fragment type that
// CompatActivity shows.
package com.yanzhenjie.fragment;

import android.support.v4.app.Fragment;

public class NoFragment extends Fragment {
}

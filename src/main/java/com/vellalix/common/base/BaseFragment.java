package com.vellalix.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the shop's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /** Loads the fragment's data again. */
    public abstract void reload();
}

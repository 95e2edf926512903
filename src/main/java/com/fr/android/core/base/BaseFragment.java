/*
 * Empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.fr.android.core.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}

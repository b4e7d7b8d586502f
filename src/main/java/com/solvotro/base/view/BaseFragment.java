package com.solvotro.base.view;

import androidx.fragment.app.Fragment;

/** Common base of the app's fragments (pages of TabPagerAdapter). */
public abstract class BaseFragment extends Fragment {
}

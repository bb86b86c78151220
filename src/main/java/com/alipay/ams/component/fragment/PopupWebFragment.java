package com.alipay.ams.component.fragment;

import com.alipay.ams.component.container.StandardContainerFragment;

/**
 * The page container of the popup activities: no progress bar and no line under a title bar.
 */
public class PopupWebFragment extends StandardContainerFragment {

    @Override
    public boolean isProgressEnabled() {
        return false;
    }
}

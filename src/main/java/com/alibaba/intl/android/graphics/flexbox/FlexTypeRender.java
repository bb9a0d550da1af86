package com.alibaba.intl.android.graphics.flexbox;

import android.view.View;

/**
 * Creates and binds the view of one kind of item of a FlexboxTypeAdapter.
 */
public interface FlexTypeRender {

    View onCreateView(int position);

    void onBindView(View view, int position);
}

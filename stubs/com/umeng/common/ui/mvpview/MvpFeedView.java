// Stand-in for the community UI library, which no registry serves: the view that a feed list presenter fills.
package com.umeng.common.ui.mvpview;

public interface MvpFeedView {
}

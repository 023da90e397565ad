package com.lanvevia.app.zhiHuiTuoGuan.Util;

/**
 * Gaps of space px between the pictures of a spanCount-column grid, none on the outer edge.
 */
public class RecyclerViewItemDecoration extends GridSpacingItemDecoration {

    public RecyclerViewItemDecoration(int space, int spanCount) {
        // The argument order differs: space comes first here, spanCount first in super.
        super(spanCount, space, false);
    }
}

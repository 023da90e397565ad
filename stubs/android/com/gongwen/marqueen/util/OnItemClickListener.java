// Stand-in for MarqueeView's item click listener (com.gongwen:marqueelibrary, not served).
package com.gongwen.marqueen.util;

public interface OnItemClickListener<V, E> {
    void onItemClickListener(V mView, E mData, int position);
}

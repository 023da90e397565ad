package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Listener for per-position popup menu actions: copy, collection, translation and hiding
 * translation.
 */
public interface OnItemClickPopupMenuListener {

    void onItemClickCopy(int position);

    void onItemClickCollection(int position);

    void onItemClickTranslation(int position);

    void onItemClickHideTranslation(int position);
}

package com.lanvevia.app.zhiHuiTuoGuan.Util;

/**
 * Client-side state of a comment's translation; every comment starts in START.
 */
public enum TranslationState {
    /**
     * The only constant, so a switch over this enum has a single case.
     */
    START
}

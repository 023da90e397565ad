package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Callback asked to load, with a flag telling whether loading applies.
 */
public interface QuestionLoad {
    void load(boolean isLoading);
}

package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Completion callback carrying a flag for whether trusteeship was completed.
 */
public interface SelectClass {
    void complete(boolean isCompleteTrusteeship);
}

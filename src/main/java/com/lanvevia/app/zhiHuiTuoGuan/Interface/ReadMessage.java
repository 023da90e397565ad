package com.lanvevia.app.zhiHuiTuoGuan.Interface;

/**
 * Callback reporting whether a message has been read or not.
 */
public interface ReadMessage {
    void readMessage(boolean isRead);
}

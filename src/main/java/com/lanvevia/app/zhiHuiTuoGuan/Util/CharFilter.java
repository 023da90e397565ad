package com.lanvevia.app.zhiHuiTuoGuan.Util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the form fields: drops whitespace and line breaks (spaces, \n, \r), keeps any
 * other text (Chinese included), and caps the length when setMaxLength is given.
 */
public class CharFilter implements InputFilter {
    /**
     * No cap until setMaxLength is called.
     */
    private int maxLength = Integer.MAX_VALUE;

    public static CharFilter wnrCharFilter() {
        return new CharFilter();
    }

    public CharFilter setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Character.isWhitespace also drops tabs and other whitespace, not just spaces and
            // line breaks.
            if (!Character.isWhitespace(c)) {
                kept.append(c);
            }
        }
        // Room left once the replaced range is gone. With maxLength 10, dest 8 chars and 2 of them
        // being replaced, room is 10 - 6 = 4.
        int room = maxLength - (dest.length() - (dend - dstart));
        // Returning "" inserts nothing, but the replaced range is still removed.
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            // Never cut a surrogate pair in half.
            if (Character.isHighSurrogate(kept.charAt(room - 1))) {
                room--;
            }
            return kept.subSequence(0, room);
        }
        // null keeps the source as typed (with its spans) when nothing was dropped.
        return kept.length() == end - start ? null : kept;
    }
}

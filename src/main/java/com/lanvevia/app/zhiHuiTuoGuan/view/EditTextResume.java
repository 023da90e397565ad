package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ResumeIndicate row used for typed input (parent name, nickname); getEditText() gives its edit
 * field.
 */
public class EditTextResume extends ResumeIndicate {

    public EditTextResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

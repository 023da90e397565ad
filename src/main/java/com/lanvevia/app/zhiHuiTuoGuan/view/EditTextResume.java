package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * ResumeIndicate row used for typed input (parent name, nickname); getEditText() gives its edit
 * field, which takes text from the keyboard.
 */
public class EditTextResume extends ResumeIndicate {

    public EditTextResume(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the ResumeIndicate constructor, so it replaces any input type set there
        // for the field.
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
    }
}

package com.elveNia;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * One input row of lxDialog's input dialog: an EditText filling this frame.
 */
public class lgInputView extends FrameLayout {

    public enum Type {
        TEXT
    }

    private EditText mEdit;

    public lgInputView(Context context) {
        super(context);
        init(context);
    }

    public lgInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors build the same single EditText, so one inflated from XML behaves like one
     * made in code.
     */
    private void init(Context context) {
        mEdit = new EditText(context);
        // One line only, so Enter cannot put a line break into the value.
        mEdit.setSingleLine(true);
        // The dialog is white, so the text is dark whatever the theme says.
        mEdit.setTextColor(0xFF000000);
        mEdit.setHintTextColor(0xFF999999);
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the kind of input, the starting text and the hint shown while empty.
     */
    public void setType(Type type, String text, String hint) {
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        mEdit.setText(text);
        mEdit.setHint(hint);
    }

    public String getText() {
        // Never null: an empty field gives an empty string.
        return mEdit.getText().toString();
    }
}

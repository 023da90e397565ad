/*
 * A compound row view that inflates a layout holding a title, a content text, a required marker,
 * an indicator image and a divider, and configures them once from XML attributes in its
 * constructor. After that, callers read or replace the content text, swap the indicator image, or
 * hide the divider.
 */
package com.lanvevia.app.zhiHuiTuoGuan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevia.app.zhiHuiTuoGuan.R;

public class ResumeIndicate extends FrameLayout {

	private TextView tvText = null;
	private TextView tvContent = null;
	private ImageView imgIndicate = null;



	public ResumeIndicate(Context context) {
		this(context, null);
	}

	public ResumeIndicate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ResumeIndicate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attribute indices within R.styleable.ResumeIndicate
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResumeIndicate, defStyle, 0);
		// Indices map as 5 title text, 0 content, 1 hint, 3 required flag (default false), 4
		// divider flag (default true) and 2 indicator drawable.
		String text = a.getString(5);
		String content = a.getString(0);
		String hint = a.getString(1);
		Boolean must = a.getBoolean(3, false);
		Boolean line = a.getBoolean(4, true);
		Drawable drawable = a.getDrawable(2);
		// All attributes are copied into locals before recycling, because the TypedArray must not
		// be read afterwards.
		a.recycle();
		LayoutInflater.from(context).inflate(R.layout.select_edit_item, this, true);
		tvText = (TextView) findViewById(R.id.title);
		tvContent = (TextView) findViewById(R.id.edit);
		imgIndicate = (ImageView) findViewById(R.id.oper);
		TextView tv2 = (TextView) findViewById(R.id.must);
		// Each attribute overrides the layout only when present; a null or empty string leaves the
		// layout's own text or hint in place.
		if (must)
			tv2.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text))
			tvText.setText(text);
		if (!TextUtils.isEmpty(hint))
			tvContent.setHint(hint);
		if (!TextUtils.isEmpty(content))
			tvContent.setText(content);
		if (drawable != null)
			imgIndicate.setBackgroundDrawable(drawable);
		if (!line)
			findViewById(R.id.divider).setVisibility(View.GONE);
	}

	public void setContent(String str) {
		tvContent.setText(str);
	}

	public String getContent() {
		return tvContent.getText().toString();
	}

	/**
	 * Exposes the content view so callers can attach listeners or change its input settings
	 * directly.
	 */
	public TextView getEditText() {
		return tvContent;
	}

	/**
	 * Has the same effect as setting the divider attribute to false; nothing in this class shows
	 * the divider again.
	 */
	public void setDevide() {
		findViewById(R.id.divider).setVisibility(View.GONE);
	}

	public void setIndicateDrawable(Drawable drawable) {
		imgIndicate.setBackgroundDrawable(drawable);
	}

	public void setIndicateDrawable(int id) {
		imgIndicate.setBackgroundResource(id);
	}
}

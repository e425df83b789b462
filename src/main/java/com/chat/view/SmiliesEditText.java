/*
 * Text field that shows emoji as inline images. Each emoji is stored as its text code from the
 * default_smiley_texts array, with an ImageSpan drawing the matching icon over it. Both
 * constructors load that array, and its indices also select icons through ChatConfig.getFaceId.
 */
package com.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chat.ChatConfig;
import com.michael.cpccqj.R;

import java.util.Arrays;

/**
 * 对话框内的文本
 */
public class SmiliesEditText extends EditText {
	/**
	 * Loaded once per instance; an index into this array is also the icon index.
	 */
	private String[] mSmileyTexts;
	/**
	 * 默认表情相应的文字链表的id
	 */
	public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;

	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 初始化默认表情
		mSmileyTexts = context.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);

	}
	Context context;
	public SmiliesEditText(Context context) {
		super(context);
		this.context = context;
		mSmileyTexts = context.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);

	}
	
	/**
	 * 根据表情文字查询其下标（也是表情图标的数组下标）
	 */
	public int getSmileyId(String text) {
		// Returns -1 when the text is not one of the codes, as List.indexOf does.
		return Arrays.asList(mSmileyTexts).indexOf(text);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 20 dp at density 1.5 gives 30 + 0.5, truncated to 30.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Inserts the emoji's text at the cursor, shown as its icon. what must be a valid index into
	 * mSmileyTexts, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void insertIcon(int what){
		
		int rId = ChatConfig.getFaceId(context, what);
		Drawable d = getResources().getDrawable(rId);
		
		// The icon is drawn 20 dp square whatever its own size is.
		d.setBounds(0, 0, dip2px(context, 20), dip2px(context, 20));
		String text = mSmileyTexts[what];
		SpannableString ss = new SpannableString(text);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the image span.
		ss.setSpan(new ImageSpan(d), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserted at the selection start, so any selected text stays instead of being replaced.
		getEditableText().insert(getSelectionStart(), ss);
	}
	
	public void delete(){
		// Removes the one character before the cursor; at position 0 nothing is deleted.
		int index = getSelectionStart();
		if(index != 0){
			Editable editable = getText();
			editable.delete(index-1, index);
		}
		
		
	}
	
}

/*
 * Turns emoji text codes in a string into inline icons. getExpressionString wraps the input in a
 * SpannableString, compiles the regex case-insensitively and calls dealExpression. That method
 * spans one match and then recurses from the end of it, so matches are handled left to right.
 * Exceptions are logged, and the string is returned with whatever spans were already set.
 */
package com.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.chat.ChatConfig;
import com.michael.cpccqj.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
	/**
	 * 默认表情相应的文字链表的id
	 */
	public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
	private static String[] mSmileyTexts;
	/**
	 * 从start位置起查找匹配的表情文字，并将其替换为表情图片。
	 * @throws Exception
	 */
	public static void dealExpression(Context context, SpannableString str,
			Pattern pattern, int start) throws Exception {
		// The codes array is reloaded on every call, each recursive one included, into a static
		// field shared by all callers.
		mSmileyTexts = context.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);
		Log.v("dealExpression====resid",str.toString());
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			String key = matcher.group();
			Log.v("dealExpression====resid1111",key);
			// Each recursive call scans again from the string's start, so matches before start,
			// which are already handled, are skipped.
			if (matcher.start() < start) {
				continue;
			}

			int id = Arrays.asList(mSmileyTexts).indexOf(key);
			int resid = ChatConfig.getFaceId(context, id);
			// A code with no icon (resource id 0) stays as plain text and the search goes on.
			if (resid == 0){
				continue;
			}	
			
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resid);
			Drawable mDrawable = new BitmapDrawable(context.getResources(),
					bitmap);
			// Icons are drawn 60 pixels square, without scaling by density.
			int width = 60;
			int height = 60;
			
			if (width <= 0) {
				width = 0;
			}
			if (height <= 0) {
				height = 0;
			}
			mDrawable.setBounds(0, 0, width, height);

			ImageSpan imageSpan = new ImageSpan(mDrawable);

			int end = matcher.start() + key.length();
			str.setSpan(imageSpan, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			// Recursing from end handles the rest of the string, and the break then stops this
			// level so no match is spanned twice.
			if (end < str.length()) {
				dealExpression(context, str, pattern, end);
			}
			break;
		}

	}
	public static SpannableString getExpressionString(Context context,
			 String str, String regex) {
		SpannableString spannableString = new SpannableString(str);
		Pattern pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, pattern, 0);
		} catch (Exception e) {
			Log.e("dealExpression====2222==", e.getMessage());
		}
		return spannableString;
	}

}

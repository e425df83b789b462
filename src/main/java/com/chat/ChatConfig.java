/*
 * Holds the emoji paging constants and resolves emoji drawable resource ids by building "smiley_"
 * plus an index.
 */
package com.chat;

import android.content.Context;

import com.michael.util.UIHelper;

public class ChatConfig {

	public static final int FACE_PAGE = 20;
	// 表情总量
	public static final int FACE_COUNT = 105;

	public static int getFaceId(Context context, int position) {
		return UIHelper.getIdentifier(context, "smiley_" + position,
				"drawable");
	}

}

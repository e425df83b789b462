/*
 * Orders SessionVo items by the update time of their session, newest first; lhs and rhs are
 * swapped in Long.compare to reverse the natural order.
 */
package com.im;

import com.im.vo.SessionVo;

import java.util.Comparator;

/**
 * Chat sessions by update time, most recent first.
 */
public class SessionComparator implements Comparator<SessionVo> {

	@Override
	public int compare(SessionVo lhs, SessionVo rhs) {
		return Long.compare(rhs.getSessionList().getUpdateTime(), lhs.getSessionList().getUpdateTime());
	}
}

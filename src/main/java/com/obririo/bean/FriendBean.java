package com.obririo.bean;

/**
 * Only used as a list element type (atFriendUserlist); no member is used.
 */
public class FriendBean {
}

/*
 * Keeps the current user's info and id in static fields, refreshed from UserInfoCache whenever
 * getUserInfo is called.
 */
package com.obririo.support.debug;

import android.content.Context;

import com.im.UserInfoCache;
import com.michael.cpccqj.protocol.UserInfo;

public class G {

    public static UserInfo userInfoVo = null;
    public static String uid = "6";
    public static UserInfo getUserInfo(Context context)
    {
        G.userInfoVo = new UserInfoCache(context).getCacheUserInfo();
        uid = userInfoVo.getId();
        return G.userInfoVo;
    }


}

/*
 * Builds per-user afinal handles. createFinalDb names the database file after the user's id, so
 * each signed-in user gets a separate store, and createFinalAlbumBitmap returns afinal's image
 * loader for the context.
 */
package com.im;

import android.content.Context;

import com.michael.cpccqj.protocol.UserInfo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Opens the local database of a user (tables of ContactsInfo and SessionList, made on first use)
 * and the image loader.
 */
public class FinalFactory {

	/**
	 * One database file per user id. Returns null if the database cannot be opened.
	 */
	public static FinalDb createFinalDb(Context context, UserInfo user) {
		try {
			// For example, a user with id 42 gets the file cpccqj_42.db.
			return FinalDb.create(context, "cpccqj_" + user.getId() + ".db");
		} catch (Exception e) {
			return null;
		}
	}

	public static FinalBitmap createFinalAlbumBitmap(Context context) {
		return FinalBitmap.create(context);
	}
}

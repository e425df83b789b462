/*
 * List adapter for all contacts with letter headers. The constructor sorts the list by
 * ContactsInfo's own ordering, and getView shows a header on a row when getPositionForSection
 * reports it as the first row of its letter.
 */
package com.michael.cpccqj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.framework.AQuery;
import com.michael.widget.GenericAdapter;

import java.util.Collections;
import java.util.List;

/**
 * All contacts in sort-letter order. A section is the first character of a contact's sort
 * letters; the first row of each section shows that letter as a header.
 */
public class ContactsAllAdapter extends GenericAdapter<ContactsInfo> implements SectionIndexer {

	public ContactsAllAdapter(Context context, List<ContactsInfo> list) {
		super(context, list);
		Collections.sort(this.list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createListItemView(R.layout.contacts_all_item, parent);
		}
		ContactsInfo info = getItem(position);
		AQuery aq = new AQuery(convertView);
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			// The char code is turned back into a letter, so 66 shows as B.
			aq.find(R.id.catalog).text(String.valueOf((char) section)).visible();
		} else {
			aq.find(R.id.catalog).gone();
		}
		aq.find(R.id.name).text(info.getName());
		aq.find(R.id.phone).text(info.getPhone());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, so 'B' gives 66; this needs a
		// non-empty sortletters string.
		return getItem(position).getSortletters().charAt(0);
	}

	/**
	 * The first row whose section is the given character, or -1 if there is none.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each getView call pays a pass over the rows before its
		// own.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}

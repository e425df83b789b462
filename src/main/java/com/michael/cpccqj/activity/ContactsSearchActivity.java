/*
 * Live contact search: each edit of the search box rebuilds the list, and tapping a row opens the
 * contact detail screen. The "type" extra picks the source. A value of 1 filters the in-memory
 * member list held statically by ContactsGroupMgrActivity, and any other value queries the local
 * contacts table through FinalDb. onItemClick reads the id by position from the adapter that
 * matches the type, so that adapter must be the one currently set on the list.
 */
package com.michael.cpccqj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.im.FinalFactory;
import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.framework.AQuery;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.michael.widget.GenericAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("static-access")
@EActivity(R.layout.activity_contacts_search)
public class ContactsSearchActivity extends _Activity implements
		AdapterView.OnItemClickListener {

	@ViewById
	ListView listview;
	@ViewById
	EditText searchValue;

	private MemberAdapter memberAdapter;
	private ContactAdapter contactAdapter;
	/**
	 * Source selector, read once from the launching intent; a missing extra gives 0, the database
	 * mode.
	 */
	private int type;

	@AfterViews
	void onAfterViews() {
		type = getIntent().getIntExtra("type", 0);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Runs on every text change and replaces the adapter instead of updating it, so the list
	 * always matches the current text; empty text shows the whole source.
	 */
	@SuppressWarnings("unchecked")
	@TextChange
	void searchValue() {
		String name = searchValue.getText().toString();
		boolean empty = StringUtils.isEmpty(name);
		if (type == 1) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			if (empty) {
				// The shared list itself is shown, not a copy.
				list = ContactsGroupMgrActivity.contactsList;
			} else {
				for (Map<String, String> m : ContactsGroupMgrActivity.contactsList) {
					// Case-sensitive substring match on the "name" entry, e.g. "Li" matches "Lin"
					// but not "lin".
					if (m.get("name").contains(name)) {
						list.add(m);
					}
				}
			}

			memberAdapter = new MemberAdapter(this, list);
			listview.setAdapter(memberAdapter);

		} else {
			FinalDb db = FinalFactory.createFinalDb(this, getUserInfo());
			List<ContactsInfo> list = null;
			if (empty) {
				list = db.findAllASC(ContactsInfo.class, "sortLetters");
			} else {
				// matches() needs the whole text to be digits, so "138" searches phone numbers
				// while "a1" searches names; empty text never reaches this point.
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(name);
				if (m.matches()) {
					list = db.findAllByWhereAsc(ContactsInfo.class,
							"phone like '%" + name + "%'", "sortLetters");
				} else {
					// escape quotes so the search text stays inside the SQL literal
					list = db.findAllByWhereAsc(ContactsInfo.class,
							"name like '%" + name.replace("'", "''") + "%'", "sortLetters");
				}
			}

			// Database results are ordered by the sortLetters column in both the filtered and
			// unfiltered cases.
			contactAdapter = new ContactAdapter(this, list);
			listview.setAdapter(contactAdapter);
		}
	}

	@Click
	void searchClear() {
		searchValue.setText("");
	}

	/**
	 * Binds member maps by their "name" and "mobile" keys into the same row layout the contact
	 * adapter uses.
	 */
	@SuppressWarnings("unchecked")
	public class MemberAdapter extends GenericAdapter<Map<String, String>> {

		public MemberAdapter(Context context, List<Map<String, String>> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the layout is inflated only when no old view is passed in.
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_contacts, parent);
			}
			Map<String, String> m = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.name).text(m.get("name"));
			aq.find(R.id.phone).text(m.get("mobile"));
			// The row layout has a delete button, which stays hidden on this screen.
			aq.find(R.id.deleteBtn).gone();

			return convertView;
		}

	}

	public class ContactAdapter extends GenericAdapter<ContactsInfo> {

		public ContactAdapter(Context context, List<ContactsInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createListItemView(R.layout.item_contacts, parent);
			}
			ContactsInfo info = getItem(position);
			AQuery aq = new AQuery(convertView);
			aq.find(R.id.name).text(info.getName());
			aq.find(R.id.phone).text(info.getPhone());
			aq.find(R.id.deleteBtn).gone();

			return convertView;
		}

	}

	/**
	 * The detail screen gets the "userid" entry for member rows and the ContactsInfo id otherwise;
	 * the soft keyboard is hidden before the transition.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ContactsInfoActivity_.class);
		if (type == 1) {
			intent.putExtra("id", memberAdapter.getItem(position).get("userid"));
		} else {
			intent.putExtra("id", contactAdapter.getItem(position).getId());
		}
		UIHelper.hideSoftInputFromWindow(this);
		startRightIn(intent);
	}

}

// The contact card and the numbers it hands to the phone's SMS and dialer apps.
package com.michael.cpccqj.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.ContactsInfoActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test signs in as the member and opens a card by contact id; buttons are checked by the
 * intent they start or the toast they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsCardTest extends ContactsTestBase {

	@Test
	public void memberCardShowsFieldsAndHandsNumbersToThePhone() throws Exception {
		ContactsInfoActivity_ card = card("u1");

		assertEquals("张伟 男", text(card, R.id.user_name));
		assertEquals("副局长", text(card, R.id.user_desc));
		assertEquals("提案委员会", text(card, R.id.user_dept));
		assertEquals("民盟", text(card, R.id.user_org));
		assertEquals("人民路1号", text(card, R.id.user_address));
		assertEquals("提案委员会", text(card, R.id.user_zgw));
		// The member card hides the department row, though the department text above is filled.
		assertFalse(shown(card.findViewById(R.id.row_dept)));
		assertEquals("smsto:13800000001", handed(card, R.id.user_sm, Intent.ACTION_SENDTO));
		assertEquals("tel:13800000001", handed(card, R.id.user_dial, Intent.ACTION_DIAL));
		// The short number and the office phone both go to the dialer as plain tel: numbers.
		assertEquals("tel:6001", handed(card, R.id.user_short, Intent.ACTION_DIAL));
		assertEquals("tel:010-60000001", handed(card, R.id.user_video, Intent.ACTION_DIAL));
	}

	@Test
	public void staffCardShowsAndDialsTheOfficePhone() throws Exception {
		ContactsInfoActivity_ staff = card("u5");
		// A staff card shows its office phone in the phone field, and that number is the one
		// dialled.
		assertEquals("010-60000005", text(staff, R.id.user_phone));
		assertEquals("tel:010-60000005", handed(staff, R.id.user_video, Intent.ACTION_DIAL));
	}

	@Test
	public void missingNumbersShowTheirMessages() throws Exception {
		ContactsInfoActivity_ member = card("u2");
		// A member with no short number gets a toast and starts nothing.
		click(member, R.id.user_short);
		assertEquals("没有短号", lastToast());

		ContactsInfoActivity_ dept = card("u3");
		assertFalse(shown(dept.findViewById(R.id.row_org)));
		assertEquals("tel:6003", handed(dept, R.id.user_short, Intent.ACTION_DIAL));
		click(dept, R.id.user_video);
		assertEquals("没有固话", lastToast());

		// The card of id c6 labels its phone row as the contact-person row and shows a name in it,
		// not a number.
		ContactsInfoActivity_ person = card("c6");
		assertEquals("陈静", text(person, R.id.user_name));
		assertEquals("联系人", text(person, R.id.user_phone_label));
		assertEquals("陈 静", text(person, R.id.user_phone));
		click(person, R.id.user_sm);
		assertEquals("没有手机号", lastToast());
		click(person, R.id.user_dial);
		assertEquals("没有手机号", lastToast());
		click(person, R.id.user_short);
		assertEquals("没有短号", lastToast());
		// None of the buttons tapped on the last card started an intent.
		assertNull(nextStarted());
	}

	@Test
	public void numberButtonsBeforeTheDetailsArriveSayThereIsNone() throws Exception {
		signInMember();
		// The details never arrive offline, so the number buttons must treat the numbers as
		// missing.
		ContactsInfoActivity_ card = offline(ContactsInfoActivity_.class,
				intent(ContactsInfoActivity_.class).putExtra("id", "u1"));
		click(card, R.id.user_sm);
		assertEquals("没有手机号", lastToast());
		click(card, R.id.user_dial);
		assertEquals("没有手机号", lastToast());
	}

	private static ContactsInfoActivity_ card(String id) throws InterruptedException {
		signInMember();
		return start(ContactsInfoActivity_.class, intent(ContactsInfoActivity_.class).putExtra("id", id));
	}

	/** Taps the button and returns the number of the Intent it started, which must have the action. */
	private static String handed(ContactsInfoActivity_ card, int button, String action) throws InterruptedException {
		click(card, button);
		// The assertion on the action fails the test before a number of the wrong kind is
		// returned.
		Intent intent = nextStarted();
		assertEquals(action, intent.getAction());
		return intent.getDataString();
	}
}

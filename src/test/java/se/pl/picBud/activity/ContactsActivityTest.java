/*
 * Checks ContactsActivity against DeviceProvider's fake contact tables, which are refilled before
 * each test. The list starts with Other... and shows each email address once. A tapped row asks a
 * yes or no question, and yes toasts that contact's primary phone number. Both back paths return
 * to ShowImageActivity. Each test opens the screen from ShowImageActivity's Contacts button.
 */
package se.pl.picBud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.pl.picBud.R;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	@Before
	public void deviceContacts() {
		// The tables are static and outlive each test, so they are emptied before the rows are
		// added again.
		DeviceProvider.tables.clear();
		DeviceProvider.add("/data/emails", "contact_id", 7L, "display_name", "Anna", "data1", "anna@example.se");
		DeviceProvider.add("/data/emails", "contact_id", 3L, "display_name", "Bo", "data1", "bo@example.se");
		// Cecilia shares Anna's address, and the list test expects only three entries, so this row
		// is the duplicate that must not be shown.
		DeviceProvider.add("/data/emails", "contact_id", 9L, "display_name", "Cecilia", "data1", "anna@example.se");
		// Only Anna has has_phone_number 1, and only contact 7 has a primary phone row in /data.
		// That is what makes the two yes answers toast different texts.
		DeviceProvider.add("/contacts", "_id", 7L, "display_name", "Anna", "has_phone_number", 1, "photo_id", null);
		DeviceProvider.add("/contacts", "_id", 3L, "display_name", "Bo", "has_phone_number", 0, "photo_id", null);
		DeviceProvider.add("/data", "contact_id", 7L, "mimetype", Phone.CONTENT_ITEM_TYPE, "is_primary", 1,
				"data1", "070-1234567");
		// Registers the fake under the contacts authority so the activity's ContactsContract
		// queries reach the rows above.
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
	}

	/** Opens the screen as ShowImageActivity's Contacts button does. */
	private static ContactsActivity open() {
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class).setup().get();
		show.findViewById(R.id.contacts).performClick();
		return Robolectric.buildActivity(ContactsActivity.class, shadowOf(show).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Taps a row, keeps the dialog's message, and presses the given button. It then idles the main
	 * looper so work posted by the click runs before the dialog is checked as closed.
	 */
	private static String tapAndAnswer(ContactsActivity contacts, int row, int answer) {
		ListView list = contacts.findViewById(R.id.contactList);
		list.performItemClick(null, row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return message;
	}

	@Test
	public void listsOtherThenEachAddressOnce() {
		ContactsActivity contacts = open();
		ListView list = contacts.findViewById(R.id.contactList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Other...", list.getAdapter().getItem(0));
		assertEquals("Anna\nanna@example.se", list.getAdapter().getItem(1));
		assertEquals("Bo\nbo@example.se", list.getAdapter().getItem(2));
		assertEquals(View.GONE, contacts.findViewById(R.id.loadingContactsProgressBar).getVisibility());
	}

	@Test
	public void yesToastsTheTappedContactsNumberAndNoOnlyCloses() {
		ContactsActivity contacts = open();
		assertEquals("Press yes to send this image to Anna\nanna@example.se.",
				tapAndAnswer(contacts, 1, AlertDialog.BUTTON_POSITIVE));
		assertEquals("070-1234567", ShadowToast.getTextOfLatestToast());
		// Bo has no phone number, so yes on his row toasts an empty text rather than nothing.
		tapAndAnswer(contacts, 2, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tapAndAnswer(contacts, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void backButtonAndBackKeyReturnToTheShowScreen() {
		ContactsActivity contacts = open();
		contacts.findViewById(R.id.back).performClick();
		assertEquals(ShowImageActivity.class.getName(),
				shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		assertTrue(contacts.isFinishing());

		contacts = open();
		contacts.onBackPressed();
		assertEquals(ShowImageActivity.class.getName(),
				shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		assertTrue(contacts.isFinishing());
	}
}

package se.pl.picBud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.pl.picBud.R;

/**
 * Lists every email address on the device as a "name\naddress" row, after a fixed "Other..." row,
 * and asks for confirmation when a row is tapped.
 */
public class ContactsActivity extends Activity implements android.widget.AdapterView.OnItemClickListener {
    // URI of the contacts content
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    // Resolver for contentProvider, which is the interface for getting and adding contacts
    ContentResolver contentResolver = null;

    // Arrayadapter to map data into listview
    ArrayAdapter<String> contactAdapter = null;

    // Cursor for traversing through data
    private Cursor cursor;

    // ListView for contacts
    private ListView contactList;

    // Contacts
    String name, email, phoneNumber;

    // Column indices
    int id, displayNameInt;

    // Set for making sure non-duplicates are saved in listview.
    Set<String> noDuplicate;

    // Contact id of each row, in the order the rows are added.
    List<Long> contactIds = new ArrayList<Long>();

    // Set once the contacts have been loaded.
    public static boolean loadingContacts = false;

    // Progressbar
    ProgressBar loadingContactsProgressBar;

    // Variable for checking when contacts are loaded
    boolean loadContacts = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset the resolver and adapter before loading the contacts again.
        this.contentResolver = null;
        this.contactAdapter = null;

        // Toast for letting the user know what's going on.
        Toast.makeText(this, "Loading contacts", Toast.LENGTH_LONG).show();

        setContentView(R.layout.activity_contacts);

        // Progressbar disappears when contacts are loaded and displayed in the view.
        loadingContactsProgressBar = (ProgressBar) findViewById(R.id.loadingContactsProgressBar);
        loadingContactsProgressBar.setVisibility(View.VISIBLE);

        // Initiate the list view and the set.
        init();

        // Load contacts method
        loadContacts = loadContacts();

        // When done. Remove progressbar.
        if (loadContacts)
        // If all contacts are loaded in..
        {
            loadingContactsProgressBar.setVisibility(View.GONE);
        }
    }

    private void init() {
        // ListView for displaying the contents.
        contactList = (ListView) findViewById(R.id.contactList);

        // For making sure, no two same emails are saved in the listview.
        noDuplicate = new HashSet<String>();
    }

    /**
     * Runs on the UI thread and returns only after the whole cursor is read, so it always returns
     * true and the progress bar is hidden within the same onCreate call.
     */
    private boolean loadContacts() {
        contentResolver = getContentResolver();
        contactAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1);
        // Get emails
        cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                null,
                null, null);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(this);
        // Added before any contact, so "Other..." is always position 0 and contact rows start at
        // position 1.
        contactAdapter.add("Other...");
        contactIds.add(0L);
        while (cursor.moveToNext()) {

            id = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

            displayNameInt = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            String eMail = cursor.getString(id);
            String name = cursor.getString(displayNameInt);
            // Set.add returns false for an address already seen, so each address is listed once,
            // under the name of the first row that carried it.
            if (noDuplicate.add(eMail)) {
                contactAdapter.add(name + "\n" + eMail);
                contactIds.add(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)));
            }
        }

        cursor.close();
        // Static, so it stays true for every later instance within the same process.
        loadingContacts = true;
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For an ArrayAdapter the row id equals the position, so the cast id indexes the same row
        // that was tapped.
        String name = contactAdapter.getItem((int) id);
        sendMail(contactIds.get(position),name);
    }

    public String getPhoneNumber(long someId) {
        phoneNumber = "";
        Cursor phone = contentResolver
                .query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                                ContactsContract.Contacts.PHOTO_ID},
                        "_id=?", new String[]{String.valueOf(someId)},
                        null);

        if (phone.moveToFirst()) {
            int hasNumberColumnIndex = phone.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            int hasNumber = phone.getInt(hasNumberColumnIndex);

            // HAS_PHONE_NUMBER is 1 only when the contact has at least one number; otherwise the
            // data table is never queried.
            if (hasNumber == 1) {
                // Matches only phone rows marked primary, so a contact whose numbers are all
                // non-primary leaves phoneNumber empty.
                Cursor phones = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND "
                                + ContactsContract.CommonDataKinds.Phone.IS_PRIMARY + "=1",
                        new String[]{String.valueOf(someId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);

                if (phones.moveToFirst()) {
                    int contactNumberColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phoneNumber = phones.getString(contactNumberColumnIndex);
                }
                // Closed inside the hasNumber branch because it is opened only there.
                phones.close();
            }
        }
        phone.close();
        return phoneNumber;
    }

    public void phoneNrHelper(long id) {
        phoneNumber = getPhoneNumber(id);
        Toast.makeText(this, phoneNumber, 2000).show();
    }

    public void sendMail(final long id, String name) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm...")
                .setMessage(
                        "Press yes to send this image to "+name+".")
                .setIcon(R.drawable.pic_bud_logo)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                               phoneNrHelper(id);
                            }
                        })
                .setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {

                            // Choosing no just closes the dialog and sends nothing.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    /**
     * Back button, returns to ShowImageActivity.
     *
     * @param view the clicked view
     */
    public void back(View view) {
        // Finishing after starting ShowImageActivity removes this screen from the back stack.
        Intent intent = new Intent(this, ShowImageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same as the back button, so both exits behave identically.
        Intent intent = new Intent(this, ShowImageActivity.class);
        startActivity(intent);
        finish();
    }
}

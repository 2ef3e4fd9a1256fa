/*
 * Builds an in-memory address book from the Android contacts provider and serves it to list and
 * search screens. loadContacts reads one row per contact, then readData adds phone, address and
 * note from the data rows, matching them by contact id against the map keys. The contacts are then
 * grouped by the first pinyin letter of the name and the groups sorted. getGroups, getIndexLetters
 * and searchContacts all read what the last successful loadContacts built, so they return empty
 * results before it runs.
 */
package com.jalraria.doctor.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.bean.ContactGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.util.PinyinUtils;

/**
 * Reads the phone's address book (name, first phone number, photo, postal address, note) and
 * groups the contacts by the first letter of the name's pinyin, "#" for other names.
 */
public class ContactApi {
    /** 设置中"同步通讯录"开关 */
    public static boolean syncContacts;
    /**
     * One shared instance; getInstance creates it on first use.
     */
    private static ContactApi instance;

    private final Context context;
    private final ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
    private final HashMap<String, String> indexLetters = new HashMap<String, String>();

    private ContactApi(Context context) {
        // Keeps the application context, so the static instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactApi getInstance(Context context) {
        if (instance == null) {
            instance = new ContactApi(context);
        }
        return instance;
    }

    /**
     * Synchronized, so two loads cannot clear and refill the shared lists at once.
     */
    public synchronized boolean loadContacts() {
        ContentResolver resolver = context.getContentResolver();
        // Insertion-ordered map, so contacts keep the order the provider returned them in before
        // grouping.
        Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI}, null, null, null);
        if (cursor == null) {
            // Without a cursor the method returns false and leaves the groups from any earlier
            // load as they were.
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                Contact contact = new Contact(cursor.getString(0), cursor.getString(1));
                contact.setAvatar(cursor.getString(2));
                contacts.put(contact.getIdentity(), contact);
            }
        } finally {
            cursor.close();
        }
        readData(resolver, contacts);
        // Lists are cleared and refilled in place, so references from getGroups see the new data.
        groups.clear();
        indexLetters.clear();
        Map<String, ContactGroup> byLetter = new HashMap<String, ContactGroup>();
        for (Contact contact : contacts.values()) {
            String letter = PinyinUtils.getFirstLetter(contact.getName()).toUpperCase();
            // Anything not a single letter A to Z, such as a digit or an empty result, falls into
            // the "#" group.
            if (letter.length() != 1 || letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                letter = "#";
            }
            ContactGroup group = byLetter.get(letter);
            if (group == null) {
                group = new ContactGroup();
                group.setTitle(letter);
                byLetter.put(letter, group);
                groups.add(group);
                indexLetters.put(letter, letter);
            }
            group.getContacts().add(contact);
        }
        // Ordered by ContactGroup's own comparison.
        Collections.sort(groups);
        return true;
    }

    /** Adds each contact's first phone number, postal address and note. */
    private void readData(ContentResolver resolver, Map<String, Contact> contacts) {
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Contact contact = contacts.get(cursor.getString(0));
                String type = cursor.getString(1);
                String value = cursor.getString(2);
                // Rows of contacts not in the map, or with an empty value, are skipped.
                if (contact == null || TextUtils.isEmpty(value)) {
                    continue;
                }
                // Keeps only the first phone row met and strips spaces and hyphens, e.g. "+1
                // 555-0100" becomes "+15550100".
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type) && contact.getPhone() == null) {
                    contact.setPhone(value.replace(" ", "").replace("-", ""));
                } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(type)) {
                    contact.setAddress(value);
                } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(type)) {
                    contact.setRemarks(value);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public ArrayList<ContactGroup> getGroups() {
        // The same list that loadContacts clears and refills, not a copy.
        return groups;
    }

    /** The group letters, for the side bar. */
    public HashMap<String, String> getIndexLetters() {
        // Maps each group letter to itself.
        return indexLetters;
    }

    /** Loaded contacts whose name or phone contains the text. */
    public List<Contact> searchContacts(String text) {
        List<Contact> result = new ArrayList<Contact>();
        for (ContactGroup group : groups) {
            for (Contact contact : group.getContacts()) {
                // Matching is case-sensitive; an empty text matches every contact.
                if ((contact.getName() != null && contact.getName().contains(text))
                        || (contact.getPhone() != null && contact.getPhone().contains(text))) {
                    result.add(contact);
                }
            }
        }
        return result;
    }
}

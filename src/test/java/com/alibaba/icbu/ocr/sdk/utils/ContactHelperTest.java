package com.alibaba.icbu.ocr.sdk.utils;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.OcrTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {
    private Application mApp;

    /** The phone's contacts (a device): keeps what is inserted. */
    public static class PhoneContacts extends ContentProvider {
        static final List<Uri> sUris = new ArrayList<>();
        static final List<ContentValues> sValues = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            sUris.add(uri);
            sValues.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(sUris.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        OcrTestSupport.init(mApp, OcrConfig.build());
        PhoneContacts.sUris.clear();
        PhoneContacts.sValues.clear();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void cardIsWrittenToThePhonesContactsAsOneContact() throws Exception {
        JSONObject card = new JSONObject("{\"rotation\":{\"angle\":90},"
                + "\"names\":[{\"mText\":\"Li Lei\"}],"
                + "\"mobiles\":[{\"mText\":\"13800000000\"}],"
                + "\"emails\":[{\"mText\":\"li@example.com\"}],"
                + "\"companys\":[{\"mText\":\"Example Co\"}]}");

        ContactHelper.saveToContactsInBatch(mApp, card);

        assertEquals(5, PhoneContacts.sUris.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, PhoneContacts.sUris.get(0));
        long rawContact = 1;
        List<String> written = new ArrayList<>();
        for (int i = 1; i < PhoneContacts.sValues.size(); i++) {
            ContentValues values = PhoneContacts.sValues.get(i);
            assertEquals(ContactsContract.Data.CONTENT_URI, PhoneContacts.sUris.get(i));
            assertEquals(rawContact, (long) values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            written.add(values.getAsString(ContactsContract.Data.MIMETYPE) + "=" + values.getAsString(ContactsContract.Data.DATA1));
        }
        assertTrue(written.toString(), written.contains(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "=13800000000"));
        assertTrue(written.contains(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "=li@example.com"));
        assertTrue(written.contains(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "=Example Co"));
    }

    @Test
    public void phoneNumbersAreSplitIntoTheirParts() {
        assertEquals("86", ContactHelper.getCountryCode("86-0571-88157858", ContactHelper.PHONE_TYPE_COMPANY));
        assertEquals("0571", ContactHelper.getZoneCode("86-0571-88157858", ContactHelper.PHONE_TYPE_COMPANY));
        assertEquals("88157858", ContactHelper.getPhoneBody("86-0571-88157858", ContactHelper.PHONE_TYPE_COMPANY));
        assertEquals("0571", ContactHelper.getZoneCode("0571-88157858-123", ContactHelper.PHONE_TYPE_LINKMAN));
        assertEquals("88157858", ContactHelper.getPhoneBody("0571-88157858-123", ContactHelper.PHONE_TYPE_LINKMAN));
        assertEquals("123", ContactHelper.getPhoneBranch("0571-88157858-123\\456", ContactHelper.PHONE_TYPE_LINKMAN));
        assertEquals("", ContactHelper.getPhoneBranch("0571-88157858", ContactHelper.PHONE_TYPE_LINKMAN));
        assertEquals("0571-88157858", ContactHelper.getPhoneWithoutBranch("0571-88157858-123"));
        assertEquals("0571-88157858", ContactHelper.getPhoneWithoutBranch("0571-88157858"));
        assertTrue(ContactHelper.isMobileNumber("0571-13812345678-1"));
        assertFalse(ContactHelper.isMobileNumber("0571-88157858"));
    }
}

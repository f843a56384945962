package global.juscall.android.main;

import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Contacts page lists the device's contacts by their sort key, with their countries. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    @Test
    public void contactsAreListedSorted() {
        DeviceContacts.install(new Object[]{1L, "Zoe", "+14155550111"}, new Object[]{2L, "Ann", "+14155550100"},
                new Object[]{3L, "bob", "+442071234567"});
        Activity home = CallLogFlow.startHome();
        tap(home, "Contacts");

        List<String> texts = DeviceContacts.waitFor(home, "Zoe");
        int ann = texts.indexOf("Ann");
        assertEquals(texts.toString(), "United States", texts.get(ann + 1));
        assertEquals("bob", texts.get(ann + 2));
        assertEquals("United Kingdom", texts.get(ann + 3));
        assertEquals("Zoe", texts.get(ann + 4));
    }
}

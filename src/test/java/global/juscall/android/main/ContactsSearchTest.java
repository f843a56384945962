package global.juscall.android.main;

import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.tap;
import static global.juscall.android.AppFlow.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SearchView;

import com.cyvabex.core.R;

import global.juscall.android.call.CallActivity;
import global.juscall.android.call.CallDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The call log's search box opens the contacts screen, which finds contacts by name or number; a
 * contact found opens its details, from which the user calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

    @Test
    public void searchByNameOrNumberThenCall() {
        DeviceContacts.install(new Object[]{1L, "Zoe", "+14155550111"}, new Object[]{2L, "Ann", "+14155550100"},
                new Object[]{3L, "Bob", "+442071234567"});
        Activity home = CallLogFlow.startHome();
        // the search box's text sits in the view that takes the tap
        tap(home.findViewById(R.id.tv_search_contacts), "Contacts");
        Activity contacts = next();
        assertTrue(String.valueOf(contacts), contacts instanceof ContactsActivity);
        DeviceContacts.waitFor(contacts, "Zoe");
        SearchView search = contacts.findViewById(R.id.SearchViw_Contact);

        search.setQuery("Bo", false);
        idle();
        List<String> texts = texts(contacts);
        assertTrue(texts.toString(), texts.contains("Bob"));
        assertFalse(texts.contains("Ann") || texts.contains("Zoe"));

        search.setQuery("5550111", false);
        idle();
        texts = texts(contacts);
        assertTrue(texts.toString(), texts.contains("Zoe"));
        assertFalse(texts.contains("Ann") || texts.contains("Bob"));

        search.setQuery("", false);
        idle();
        assertTrue(texts(contacts).containsAll(Arrays.asList("Ann", "Bob", "Zoe")));

        tap(contacts, "Zoe");
        Activity details = next();
        assertTrue(String.valueOf(details), details instanceof CallDetailsActivity);
        assertTrue(texts(details).toString(), texts(details).contains("+14155550111"));
        details.findViewById(R.id.call_details_juscall_layout).performClick();
        idle();
        CallLogFlow.chooseFreeCall();
        Activity call = next();
        assertTrue(String.valueOf(call), call instanceof CallActivity);
    }
}

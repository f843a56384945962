package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import global.juscall.android.AppFlow;
import global.juscall.android.login.manager.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The number rules of the bind screen (LoginHelper.getUser): what is refused and how a number is built. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void emptyNumberIsRefused() {
        assertNull(LoginHelper.getUser(AppFlow.app(), "", "+1"));
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooShortNumberIsRefused() {
        assertNull(LoginHelper.getUser(AppFlow.app(), "201", "+1"));
        assertEquals("The phone number is too short", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chineseNumberNeedsAKnownPrefixForItsLength() {
        assertNull(LoginHelper.getUser(AppFlow.app(), "23800138000", "+86"));
        assertEquals(AppFlow.app().getString(com.cyvabex.core.R.string.Phone_number_is_invalid),
                ShadowToast.getTextOfLatestToast());
        assertEquals("+8613800138000", LoginHelper.getUser(AppFlow.app(), "13800138000", "+86"));
    }

    @Test
    public void trunkZeroAndTypedCountryCodeAreDropped() {
        assertEquals("+447400123456", LoginHelper.getUser(AppFlow.app(), "07400 123456", "+44"));
        assertEquals("+447400123456", LoginHelper.getUser(AppFlow.app(), "+447400123456", "+44"));
    }
}

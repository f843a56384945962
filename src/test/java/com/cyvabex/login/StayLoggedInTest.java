package com.cyvabex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.sdk.MtcDelegate;

import global.juscall.android.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A lost network logs the client out and its return logs it in again; a server kick-out logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class StayLoggedInTest {

    @Test
    public void networkChangeLogsInAgainAndAKickOutLogsOut() {
        Activity home = AppFlow.startLoggedIn();
        String user = MtcDelegate.getLoginedUser();
        // the system reports the current network when the app starts listening
        network(ConnectivityManager.TYPE_MOBILE);

        network(-1);
        assertEquals(MtcDelegate.STATE_LOGOUTED, MtcDelegate.getState());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(MtcDelegate.STATE_LOGINED, MtcDelegate.getState());
        assertEquals(user, MtcDelegate.getLoginedUser());

        // the server ends the session: the same account logged in elsewhere
        MtcCli.simulateLoginElsewhere();
        AppFlow.idle();
        assertEquals(MtcDelegate.STATE_LOGOUTED_SERVER, MtcDelegate.getState());
        assertNull(MtcDelegate.getLoginedUser());
        assertTrue(home.isFinishing());
        assertEquals(BaseLaunchActivity.ACTION, AppFlow.nextIntent().getAction());
    }

    /** The device switches to a network of the type (-1: none). */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppFlow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        AppFlow.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idle();
    }
}

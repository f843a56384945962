package com.cyvabex.settings;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;

import com.cyvabex.core.R;

/** The way a user reaches the settings screens: Me tab, About, the version line, Advanced. */
final class SettingsFlow {

    private SettingsFlow() {
    }

    static Activity about() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "About");
        return next();
    }

    static Activity version() {
        Activity about = about();
        tap(about, "v 1.0.1");
        return next();
    }

    static Activity advanced(Activity version) {
        tapRow(version, "Advanced");
        return next();
    }

    /** Scrolls the preference list of a settings screen to the row with the title and taps it. */
    static void tapRow(Activity screen, String title) {
        RecyclerView list = ((PreferenceFragmentCompat) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.content)).getListView();
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, title) == null; i++) {
            list.scrollToPosition(i);
            idle();
        }
        tap(list, title);
    }
}

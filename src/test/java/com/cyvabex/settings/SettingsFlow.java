package com.cyvabex.settings;

import static global.juscall.android.AppFlow.find;
import static global.juscall.android.AppFlow.idle;
import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;

import com.cyvabex.core.R;

import org.robolectric.shadows.ShadowDialog;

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
        tap(row(screen, title), title);
    }

    /** Scrolls the preference list of a settings screen to the row with the title; the row, or null. */
    static View row(Activity screen, String title) {
        RecyclerView list = ((PreferenceFragmentCompat) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.content)).getListView();
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, title) == null; i++) {
            list.scrollToPosition(i);
            idle();
        }
        View view = find(list, title);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks the entry with the text in the list dialog that is showing. */
    static void choose(String entry) {
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        while (!(item.getParent() instanceof AbsListView)) {
            item = (View) item.getParent();
        }
        AbsListView list = (AbsListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        idle();
    }
}

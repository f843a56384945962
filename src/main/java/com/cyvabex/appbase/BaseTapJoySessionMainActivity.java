package com.cyvabex.appbase;

import com.cyvabex.app.JMainActivity;

/**
 * Main-screen counterpart of BaseTapJoySessionActivity.
 */
public abstract class BaseTapJoySessionMainActivity extends JMainActivity {
}

package com.cyvabex.appbase;

/**
 * Base of the screens that belong to an ad-network session; the session itself needs nothing
 * beyond the common screen behaviour.
 */
public class BaseTapJoySessionActivity extends BaseActionBarActivity {
}

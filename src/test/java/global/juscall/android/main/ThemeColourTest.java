package global.juscall.android.main;

import static global.juscall.android.AppFlow.app;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.cyvabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call log's dialpad button is drawn in the colour of the app's theme style. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColourTest {

    @Test
    public void dialpadButtonHasThemeColour() {
        Activity home = CallLogFlow.startHome();
        ImageView dialpad = home.findViewById(R.id.iv_dialpad);
        int themeColour = app().getResources().getColor(R.color.theme_default_primary);
        assertEquals(new PorterDuffColorFilter(themeColour, PorterDuff.Mode.SRC_IN),
                dialpad.getDrawable().getCurrent().getColorFilter());
    }
}

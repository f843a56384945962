package global.juscall.android.misc;

import static global.juscall.android.AppFlow.next;
import static global.juscall.android.AppFlow.startLoggedIn;
import static global.juscall.android.AppFlow.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.EditText;

import com.cyvabex.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default theme's colour (#1E88E5) paints the bind-phone screen's code field and button. */
@RunWith(RobolectricTestRunner.class)
public class ThemeColorTest {

    private static final int THEME_COLOR = 0xFF1E88E5;

    @Test
    public void bindPhoneScreenWearsTheThemeColour() {
        Activity home = startLoggedIn();
        tap(home.findViewById(R.id.bottom_navigation_bar), "Me");
        tap(home, "Bind phone number");
        Activity bind = next();
        assertEquals(THEME_COLOR, ((EditText) bind.findViewById(R.id.et_country_code)).getCurrentTextColor());

        RippleDrawable background = (RippleDrawable) bind.findViewById(R.id.btn_continue).getBackground();
        background.setState(new int[] {android.R.attr.state_enabled});
        GradientDrawable fill = (GradientDrawable) background.getDrawable(0).getCurrent();
        assertEquals(THEME_COLOR, fill.getColor().getDefaultColor());
    }
}

/*
 * Drives one web box through showing at a rect, hiding, showing again and disposing, checking the
 * popup that Robolectric records.
 */
package plugin.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebBoxTest {

    @Test
    public void showsUrlAtRectHidesAndDisposes() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        WebBox box = new WebBox();
        box.setViewRect(10, 100, 300, 200);
        box.loadUrl("https://example.com/news");
        // No popup exists yet, so setViewRect and loadUrl alone create no window.
        assertNull("a rect set while hidden is only stored",
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        box.setVisible(true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(box.visible());
        assertTrue(popup.isShowing());
        // Width and height come straight from setViewRect's third and fourth arguments.
        assertEquals(300, popup.getWidth());
        assertEquals(200, popup.getHeight());
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        WindowManager.LayoutParams lp =
                (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(10, lp.x);
        // The y position is offset by the top of the visible display frame, so 100 means 100
        // pixels below that top.
        assertEquals(100 + frame.top, lp.y);
        // The popup's content is a LinearLayout whose first child is the WebView that loaded the
        // URL.
        LinearLayout layout = (LinearLayout) popup.getContentView();
        WebView web = (WebView) layout.getChildAt(0);
        assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

        box.setVisible(false);
        assertFalse(box.visible());
        assertFalse(popup.isShowing());

        box.setVisible(true);
        // Showing again reuses the same popup object rather than creating a new one.
        assertTrue(popup.isShowing());
        box.dispose();
        // Disposal finishes only after the main looper runs, which then dismisses the popup and
        // empties the layout.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(0, layout.getChildCount());
    }
}

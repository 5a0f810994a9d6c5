/*
 * Walks the welcome pager with synthetic swipes, checking each page's description text, that the
 * start button is hidden before the last page and shown on it, and that pressing it starts
 * MainActivity and finishes the welcome screen. A leftward drag from x 400 to 100 moves forward
 * one page and a rightward drag moves back one page. swipe() builds each drag from a down, a
 * midpoint move and an up event, and sends them straight to the activity's onTouchEvent.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void pagesSwipeAndAdvanceThenStartButtonOpensMain() {
        // setup() takes the activity through create, start, resume and visible, so the views can
        // be found and the first page is showing.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView desc = activity.findViewById(R.id.tv_listitem_welcome_desc);
        View start = activity.findViewById(R.id.btn_welcome_start_app);
        assertEquals("觅兼职，给你方便！", desc.getText().toString());

        swipe(activity, 400, 100);
        assertEquals("快速找兼职", desc.getText().toString());
        // 15 s after a swipe the page moves on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("全方面的服务系统", desc.getText().toString());
        swipe(activity, 100, 400);
        assertEquals("快速找兼职", desc.getText().toString());
        swipe(activity, 400, 100);
        assertEquals("全方面的服务系统", desc.getText().toString());
        assertEquals(View.GONE, start.getVisibility());
        swipe(activity, 400, 100);
        assertEquals("觅兼职1.0", desc.getText().toString());
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        // This takes the started intent out of the shadow's queue, so the check sees the one the
        // click produced.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static void swipe(WelcomeActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}

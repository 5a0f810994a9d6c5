/*
 * Checks the paged job lists: the "more jobs" screen and the applied and completed tabs of the
 * main screen. Both lists are pull-to-refresh ListViews with a header row, so shown unwraps the
 * adapter and open shifts the position by one before clicking. Later pages are appended while the
 * visible rows stay put, an empty page leaves the rows unchanged, and switching tabs swaps the
 * adapter type on the same list. Page requests are read back through server.lastParams.
 */
package com.elnotia.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elnotia.jianzhi.adapter.ApplyJobAdapter;
import com.elnotia.jianzhi.adapter.CompletedJobAdapter;
import com.elnotia.jianzhi.model.Job;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11 more jobs and J12 the applied / completed tabs. */
public class JobListsTest extends AppTestCase {

    private static ListAdapter shown(PullToRefreshListView list) {
        // When a ListView has header views, getAdapter returns a HeaderViewListAdapter around the
        // one the code set; unwrapping gives counts and items without the header row.
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Clicks the row at an adapter position (the header row comes first) and gives the job_id started. */
    private static int open(Activity activity, PullToRefreshListView list, int position) {
        // Adds 1 for the header row at list position 0; the row id argument is not used by these
        // checks.
        list.getRefreshableView().performItemClick(null, position + 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobInfoActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getIntExtra("job_id", -1);
    }

    @Test
    public void moreJobsPageAndOpenDetail() {
        MoreJobListActivity activity = Robolectric.buildActivity(MoreJobListActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.more_job_list_listview);
        waitUntil(() -> shown(list) != null && !list.isRefreshing());
        // The first page holds ten jobs.
        assertEquals(10, shown(list).getCount());
        // The newest job has empty coordinates: it is listed all the same.
        assertEquals("展会临时帮工 0.0", ((Job) shown(list).getItem(0)).getTitle() + " " + ((Job) shown(list).getItem(0)).getLatitude());
        // Scrolled down, the next page is appended below and the rows in view stay.
        list.getRefreshableView().setSelection(6);
        // Running the main looper lets the list lay out after setSelection, so the first visible
        // position reads as scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        int top = list.getRefreshableView().getFirstVisiblePosition();
        assertTrue(top > 0);
        // Calls the pull-up handler directly; page 2 adds ten more, making 20, and the first
        // visible row must not move.
        activity.onPullUpToRefresh(list);
        waitUntil(() -> shown(list).getCount() == 20);
        assertEquals(top, list.getRefreshableView().getFirstVisiblePosition());
        // Position 12 lies in the appended page, and the started job_id must match that row's job.
        assertEquals(((Job) shown(list).getItem(12)).getId(), open(activity, list, 12));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void appliedAndCompletedTabsPageAndOpenDetail() throws Exception {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of main-looper time lets the startup work finish before the tab is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.news_layout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshListView list = activity.findViewById(R.id.suppled_list_listview);
        waitUntil(() -> shown(list) != null && !list.isRefreshing());
        assertTrue(shown(list) instanceof ApplyJobAdapter);
        assertEquals(4, shown(list).getCount());
        // All rows fit the tall screen, so a finger drags the list's end up (past the slop, a short pull, a long
        // pull, release): page 2 is data "", and the four rows stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A finger goes down at y 1000, moves 20 and then 40 pixels up, jumps to 200 for the long
        // pull and lifts there; events are 10 ms apart at x 100.
        int[] ys = {1000, 980, 960, 200, 200};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, ys[i], 0));
        }
        // Waits until the server has seen a request for page 2 and the refresh has ended; the
        // empty page leaves four rows.
        waitUntil(() -> "2".equals(server.lastParams("Job/get_apply_list").get("page_index")) && !list.isRefreshing());
        assertEquals(4, shown(list).getCount());
        assertEquals(18, open(activity, list, 0));

        // A row tapped before the other tab's rows have come opens the row shown.
        activity.findViewById(R.id.have_cast_completed_frame_layout).performClick();
        // Tapped right after switching, before the completed rows arrive, row 0 still opens job 18
        // from the applied rows on screen.
        assertEquals(18, open(activity, list, 0));
        waitUntil(() -> shown(list) instanceof CompletedJobAdapter && !list.isRefreshing());
        assertEquals(3, shown(list).getCount());
        // Completed row 1 opens job 6.
        assertEquals(6, open(activity, list, 1));

        // Back on the applied tab, the list starts again from page 1 after the pull-up.
        activity.findViewById(R.id.have_cast_supplyed_frame_layout).performClick();
        waitUntil(() -> shown(list) instanceof ApplyJobAdapter && !list.isRefreshing());
        // Coming back to the applied tab asks for page 1 again, not page 3 after the earlier
        // pull-up.
        assertEquals("1", server.lastParams("Job/get_apply_list").get("page_index"));
        assertEquals(4, shown(list).getCount());
        assertEquals(18, open(activity, list, 0));
    }
}

/*
 * Tests bottom tab 2 of the main screen: the job search list, its map mode, its filter popups and
 * keyword search, and how pages load. openTab builds the activity and fills the activity and list
 * fields that every other helper reads, so it must run first. choose runs a filter action and
 * waits until the adapter holds a new list object, then returns the parameters the server got for
 * the list endpoint. The filter tests then check which parameters were sent or left out, and the
 * titles that came back.
 */
package com.elnotia.jianzhi;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elnotia.jianzhi.adapter.HomePageListAdapter;
import com.elnotia.jianzhi.fragment.JobFragment;
import com.elnotia.jianzhi.model.Job;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, job search (bottom tab 2), and the rules it rests on: its filter parameters and list paging. */
public class JobSearchTest extends AppTestCase {

    /**
     * The endpoint whose last request parameters server.lastParams gives back.
     */
    private static final String LIST = "Job/get_job_list";
    private MainActivity activity;
    private PullToRefreshListView list;

    /** Opens bottom tab 2 and lets its fragment start; the first page is then on its way. */
    private void openTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location fix (and the home list's reload) comes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // contacts_layout is the bottom tab 2 button; running pending transactions puts the
        // fragment's views in place before the list is looked up.
        activity.findViewById(R.id.contacts_layout).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        list = activity.findViewById(R.id.search_job_list_listview);
    }

    /** Opens the tab and waits for its first page. */
    private void openTabLoaded() {
        openTab();
        waitUntil(() -> rows() != null && !list.isRefreshing());
    }

    private HomePageListAdapter rows() {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // Unwraps the header adapter if there is one and casts to HomePageListAdapter, so this
        // fails if another adapter is shown.
        return (HomePageListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Job job : rows().getDataSource()) {
            titles.add(job.getTitle());
        }
        return titles;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs a filter action, waits for page 1 of its answer, gives what the server got. */
    private Map<String, String> choose(Runnable action) {
        List<Job> before = rows().getDataSource();
        action.run();
        // Compares list identity, not contents: a page-1 answer puts in a fresh list, while later
        // pages append to the same one, so this wait only ends on a page-1 answer.
        waitUntil(() -> rows().getDataSource() != before);
        return server.lastParams(LIST);
    }

    /** Opens a filter popup and picks one of its choices. */
    private Map<String, String> choose(int opener, int choice) {
        activity.findViewById(opener).performClick();
        // Clicking the opener shows the popup, and the choice is looked up in that newest popup
        // window.
        return choose(() -> popup(choice).performClick());
    }

    private View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void listMapToggleAndRowOpensDetail() {
        openTab();
        // Toggling before the first page has come shows an empty map.
        activity.findViewById(R.id.rbtn_main_show_mode_map).performClick();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        // Before the first page arrives the map has no markers.
        assertEquals(0, map.getMarkers().size());
        activity.findViewById(R.id.rbtn_main_show_mode_list).performClick();
        waitUntil(() -> rows() != null && !list.isRefreshing());
        assertEquals(10, rows().getCount());
        assertEquals("酒水促销员", rows().getItemDataSource(0).getTitle());

        activity.findViewById(R.id.rbtn_main_show_mode_map).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.job_map_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.job_list_layout).getVisibility());
        // One marker per row, in row order, each at its job's coordinates.
        assertEquals(10, map.getMarkers().size());
        for (int i = 0; i < 10; i++) {
            LatLng at = map.getMarkers().get(i).getOptions().getPosition();
            assertEquals(rows().getItemDataSource(i).getLatitude(), at.latitude, 1e-6);
            assertEquals(rows().getItemDataSource(i).getLongitude(), at.longitude, 1e-6);
        }
        assertEquals(35.28738, map.getCenter().latitude, 1e-4);
        activity.findViewById(R.id.rbtn_main_show_mode_list).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.job_list_layout).getVisibility());

        // The list's header row comes first.
        list.getRefreshableView().performItemClick(null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows().getItemDataSource(1).getId(), detail.getIntExtra("job_id", -1));
    }

    @Test
    public void filtersSendTypeRadiusSortAndKeyword() {
        openTabLoaded();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        activity.findViewById(R.id.rbtn_main_show_mode_map).performClick();
        assertEquals(10, map.getMarkers().size());
        activity.findViewById(R.id.rbtn_main_show_mode_list).performClick();
        // The types come by their own request; until then the popup opens empty.
        waitUntil(() -> {
            activity.findViewById(R.id.type_search_layout).performClick();
            return ((ListView) popup(R.id.popwindow_job_type_listview)).getAdapter() != null;
        });
        Map<String, String> sent = choose(() -> ((ListView) popup(R.id.popwindow_job_type_listview)).performItemClick(null, 1, 0));
        // Type row 1 sends type "2", and no other filter key goes with it.
        assertEquals("2", sent.get("type"));
        assertFalse(sent.containsKey("radius") || sent.containsKey("hot") || sent.containsKey("is_auth")
                || sent.containsKey("content"));
        assertEquals("家教辅导", text(R.id.type_search_title_text));
        assertEquals(List.of("书法兴趣班助教", "高中物理辅导", "小学英语陪读", "初中数学家教"), titles());

        sent = choose(R.id.distance_search_layout, R.id.distance_search_third_distance);
        // The third distance choice sends radius 5000 and keeps the type already chosen, leaving
        // three of the four tutoring jobs.
        assertEquals("5000", sent.get("radius"));
        assertEquals("2", sent.get("type"));
        assertEquals(List.of("书法兴趣班助教", "高中物理辅导", "初中数学家教"), titles());

        sent = choose(R.id.auto_search_layout, R.id.auto_search_third_distance);
        assertEquals("1", sent.get("hot"));
        assertNull(sent.get("is_auth"));
        assertEquals(List.of("初中数学家教", "高中物理辅导", "书法兴趣班助教"), titles());
        sent = choose(R.id.auto_search_layout, R.id.auto_search_fourth_distance);
        // The fourth ordering choice sends is_auth=1 and drops hot, so the two are never sent
        // together; no job matches.
        assertEquals("1", sent.get("is_auth"));
        assertNull(sent.get("hot"));
        assertEquals(0, rows().getCount());
        // The map mirrors the empty list.
        activity.findViewById(R.id.rbtn_main_show_mode_map).performClick();
        assertEquals(0, map.getMarkers().size());
        activity.findViewById(R.id.rbtn_main_show_mode_list).performClick();
        sent = choose(R.id.auto_search_layout, R.id.auto_search_second_distance);
        // The second ordering choice sends neither hot nor is_auth and sets the title 最新发布.
        assertFalse(sent.containsKey("hot") || sent.containsKey("is_auth"));
        assertEquals("最新发布", text(R.id.auto_search_title_text));

        activity.findViewById(R.id.search_img_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_hidden_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.search_content)).setText("数学");
        sent = choose(() -> activity.findViewById(R.id.search_sure_button).performClick());
        // The keyword goes as content, together with the filters still set.
        assertEquals("数学", sent.get("content"));
        assertEquals(List.of("初中数学家教"), titles());
        activity.findViewById(R.id.search_content_cancle).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.search_hidden_layout).getVisibility());

        // "All" types after the cancel: neither type nor keyword goes, the radius stays.
        sent = choose(R.id.type_search_layout, R.id.type_search_all);
        // After the cancel, the "all" type choice sends neither type nor content, while the radius
        // set earlier is kept: nine jobs within 5000, ten once the fifth distance choice removes
        // the radius.
        assertFalse(sent.containsKey("type") || sent.containsKey("content"));
        assertEquals("5000", sent.get("radius"));
        assertEquals(9, rows().getCount());
        sent = choose(R.id.distance_search_layout, R.id.distance_search_fifth_distance);
        assertFalse(sent.containsKey("radius"));
        assertEquals(10, rows().getCount());
    }

    @Test
    public void pageOneReplacesLaterPagesAppendAndEmptyDataEnds() {
        openTabLoaded();
        // The fragment in content_frame_list is fetched so its pull handlers can be called
        // directly.
        JobFragment tab = (JobFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame_list);
        List<Job> first = rows().getDataSource();
        List<String> firstTen = titles();
        // Scrolled down, the appended page leaves the rows in view where they are.
        list.getRefreshableView().setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        int top = list.getRefreshableView().getFirstVisiblePosition();
        assertTrue(top > 0);
        tab.onPullUpToRefresh(list);
        // Page 2 adds seven rows to the ten of page 1, making 17.
        waitUntil(() -> rows().getCount() == 17);
        assertEquals(top, list.getRefreshableView().getFirstVisiblePosition());
        assertEquals("2", server.lastParams(LIST).get("page_index"));
        // Same list object as page 1, so the page was appended in place.
        assertSame(first, rows().getDataSource());
        // Page 3 answers data "": the rows stay and the next pull asks for page 3 again.
        Map<String, String> page2 = server.lastParams(LIST);
        tab.onPullUpToRefresh(list);
        // A new parameters map from lastParams shows a new request has been made.
        waitUntil(() -> server.lastParams(LIST) != page2);
        Map<String, String> page3 = server.lastParams(LIST);
        assertEquals("3", page3.get("page_index"));
        tab.onPullUpToRefresh(list);
        waitUntil(() -> server.lastParams(LIST) != page3);
        // The empty page 3 does not move the page counter, so the next pull asks for page 3 again
        // and the 17 rows stay.
        assertEquals("3", server.lastParams(LIST).get("page_index"));
        assertEquals(17, rows().getCount());
        tab.onPullDownToRefresh(list);
        // Pull-down asks for page 1 and puts in a new list of ten, with the same titles as at
        // first.
        waitUntil(() -> rows().getDataSource() != first && rows().getCount() == 10);
        assertEquals("1", server.lastParams(LIST).get("page_index"));
        assertEquals(firstTen, titles());
    }
}

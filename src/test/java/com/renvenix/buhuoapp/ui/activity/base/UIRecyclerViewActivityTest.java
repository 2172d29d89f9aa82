/*
 * Tests the paging and handler behaviour of UIRecyclerViewActivity through PagingActivity, a
 * minimal subclass. The tests set recyclerView, pageSize and emptyText by hand, then feed pages to
 * handleData. They check how pageIndex, hasMore, the footer text and the list grow, stop and
 * reset.
 */
package com.renvenix.buhuoapp.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvenix.buhuoapp.ui.adapter.DataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.apps.quicklibrary.custom.widget.MyRecyclerView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIRecyclerViewActivityTest {
    /**
     * The adapter is built on the first refresh. Because of this a test can replace recyclerView
     * after setup and before the first page arrives.
     */
    public static class PagingActivity extends UIRecyclerViewActivity {
        @Override
        public void refreshAdapter() {
            if (adapter == null) {
                adapter = new DataAdapter(dataList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.refreshData(dataList);
            }
        }
    }

    @Test
    public void pagesAppendUntilAShortPageEndsLoadingAndAnEmptyRefreshClears() {
        PagingActivity activity = Robolectric.buildActivity(PagingActivity.class).setup().get();
        activity.recyclerView = new MyRecyclerView(activity);
        activity.pageSize = 2;
        activity.emptyText = "no more";

        activity.handleData(true, new ArrayList<>(Arrays.asList("a", "b")));
        activity.handleData(false, Arrays.asList("c", "d"));
        // With pageSize 2, a refresh followed by one full page leaves pageIndex at 2. hasMore
        // stays true, since a full page may be followed by another.
        assertEquals(2, activity.pageIndex);
        assertTrue(activity.recyclerView.hasMore);

        // One item is fewer than pageSize 2, so this page ends loading: pageIndex becomes 3, five
        // items are held in total, hasMore turns false and the footer shows emptyText.
        activity.handleData(false, Arrays.asList("e"));
        assertEquals(3, activity.pageIndex);
        assertEquals(5, activity.adapter.getData().size());
        assertFalse(activity.recyclerView.hasMore);
        assertEquals("no more", activity.adapter.footerText);

        // A null page changes nothing. An empty refresh then leaves the adapter with no items at
        // all, not even a footer.
        activity.handleData(false, null);
        assertEquals(5, activity.dataList.size());
        activity.handleData(true, new ArrayList<>());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void theFooterSaysNoMoreOnceTheLastPageIsIn() {
        PagingActivity activity = Robolectric.buildActivity(PagingActivity.class).setup().get();
        activity.recyclerView = new MyRecyclerView(activity);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(activity.recyclerView);
        // A single item is a short page here too, and emptyText is not set, so the footer should
        // carry the default text.
        activity.handleData(true, new ArrayList<>(Arrays.asList("a")));
        // Idling the looper lets layout run, so the recycler view has child views to read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the item "a", and child 1 is the footer.
        TextView footer = (TextView) activity.recyclerView.getChildAt(1);
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void workPostedToTheHandlerIsDroppedWhenTheActivityIsDestroyed() {
        ActivityController<PagingActivity> controller = Robolectric.buildActivity(PagingActivity.class).setup();
        boolean[] ran = {false};
        // The handler is expected to drop queued work when the activity is destroyed. A task due
        // at 1 s therefore never runs, even after 2 s of looper time.
        controller.get().handler.postDelayed(() -> ran[0] = true, 1000);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ran[0]);
    }
}

/*
 * Checks the position arithmetic of BaseRecyclerAdapter with headers and footers, view holder
 * lookup and binding in SuperRecyclerAdapter inside a laid-out RecyclerView, and ListAdapter's
 * handling of null items. Data is loaded by adding straight to SimpleDataManager's dataList, and
 * the headers and footers lists are assigned directly.
 */
package com.misano.library.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.ListAdapter;

import com.misano.library.adapter.viewholder.FooterViewHolder;
import com.misano.library.adapter.viewholder.HeaderViewHolder;
import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;
import com.misano.library.adapter.viewholder.base.SuperViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import lib.recycler.core.adapter.impl.SimpleDataManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {
    @Test
    public void headersDataAndFootersGetTheirOwnTypesAndPositions() {
        // The item holder methods are stubs, because this test only asks for counts, types and
        // positions and never creates a holder.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            public void onBindItemViewHolder(BaseRecyclerViewHolder<String> holder, String item, int position) {
            }

            @Override
            public BaseRecyclerViewHolder<String> createItemViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        SimpleDataManager<String> data = (SimpleDataManager<String>) adapter.getDataManager();
        data.dataList.addAll(Arrays.asList("a", "b", "c"));
        // The null entries are enough here, because only the sizes of the headers and footers
        // lists enter the position arithmetic.
        adapter.headers = Arrays.asList(null, null);
        adapter.footers = Arrays.asList(null, null);

        // The count is 2 headers plus 3 items plus 2 footers, which is 7.
        assertEquals(7, adapter.getItemCount());
        // Position 1 is the second header, and it gets type -2.
        assertEquals(-2, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(3));
        // getItem takes the adapter position: 3 minus 2 headers gives index 1, which is "b".
        assertEquals("b", adapter.getItem(3));
        assertEquals(1, adapter.getItemViewType(5));
        // Positions 5 and 6 are the footers, with types 1 and 2. getRealPosition(6) gives 6 minus
        // 2 headers minus 3 items, which is 1.
        assertEquals(2, adapter.getItemViewType(6));
        assertEquals(1, adapter.getRealPosition(6));
    }

    public static class TextHolder extends SuperViewHolder<String> {
        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
        }

        @Override
        public void bindData(String data, int position) {
            ((TextView) itemView).setText(data);
        }
    }

    @Test
    public void superAdapterShowsAHeaderItsItemsAndAFooter() {
        Context context = RuntimeEnvironment.getApplication();
        SuperRecyclerAdapter<String> adapter = new SuperRecyclerAdapter<>();
        // The holder class is registered under the identity hash of String.class, the data type,
        // and layoutIds then gives that holder its layout.
        adapter.viewHolderClasses.put(System.identityHashCode(String.class), TextHolder.class);
        adapter.layoutIds.put(TextHolder.class, android.R.layout.simple_list_item_1);
        adapter.headers = Collections.singletonList(new HeaderViewHolder<String>(new View(context)) { });
        adapter.footers = Collections.singletonList(new FooterViewHolder<String>(new View(context)) { });
        ((SimpleDataManager<String>) adapter.getDataManager()).dataList.addAll(Arrays.asList("a", "b"));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(0, 0);
        // Measuring and laying out the list makes it create and bind children: the header, "a",
        // "b" and the footer, so 4 in all.
        list.layout(0, 0, 1080, 2000);
        assertEquals(4, list.getChildCount());
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void listAdapterSetToNullCountsNoRows() {
        ListAdapter<String> adapter = new ListAdapter<>(null, Arrays.asList("a", "b"));
        assertEquals(2, adapter.getCount());
        // Setting the items to null leaves the adapter counting 0 rows instead of failing.
        adapter.setItems(null);
        assertEquals(0, adapter.getCount());
    }
}

package com.misano.library.adapter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import lib.recycler.core.adapter.impl.SimpleDataManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {
    @Test
    public void headersDataAndFootersGetTheirOwnTypesAndPositions() {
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
        adapter.headers = Arrays.asList(null, null);
        adapter.footers = Arrays.asList(null, null);

        assertEquals(7, adapter.getItemCount());
        assertEquals(-2, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals("b", adapter.getItem(3));
        assertEquals(1, adapter.getItemViewType(5));
        assertEquals(2, adapter.getItemViewType(6));
        assertEquals(1, adapter.getRealPosition(6));
    }
}

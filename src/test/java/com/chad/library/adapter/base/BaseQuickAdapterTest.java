/*
 * Binds a three-string list through a small BaseQuickAdapter subclass inside a Robolectric
 * activity. It checks that each row lands in the subclass's own holder type, that row and child
 * clicks reach their listeners with the current adapter position, and that positions shift after a
 * removal. The adapter is created empty, given its listeners, bound to the RecyclerView and only
 * then given data. The list must be measured and laid out before any holder can be looked up.
 */
package com.chad.library.adapter.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lists of downloads, bookmarks, tabs and sniffed videos rely on the adapter binding each item
 * into a holder of the adapter's own holder class and reporting row and child clicks with the
 * item's position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseQuickAdapterTest {

    /**
     * Uses the platform's two-line layout, so every row has a text1 and a text2 view.
     */
    static class NameAdapter extends BaseQuickAdapter<String, NameAdapter.NameHolder> {
        NameAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_2, data);
        }

        @Override
        public void convert(NameHolder helper, String item) {
            helper.title.setText(item);
            // The second line shows the holder's adapter position, for example "#1" for "b".
            helper.setText(android.R.id.text2, "#" + helper.getAdapterPosition());
            // Registers text2 so that a tap on it goes to the child listener instead of the row
            // listener.
            helper.addOnClickListener(android.R.id.text2);
        }

        public static class NameHolder extends BaseViewHolder {
            final TextView title;

            public NameHolder(View view) {
                super(view);
                // Looked up once per holder; convert then writes the item through this field.
                title = view.findViewById(android.R.id.text1);
            }
        }
    }

    @Test
    public void bindsItemsAndReportsClicksWithTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        NameAdapter adapter = new NameAdapter(null);
        List<String> clicks = new ArrayList<>();
        // The row listener resolves the item through the adapter, so a click on position 2 records
        // "row c".
        adapter.setOnItemClickListener((a, view, position) -> clicks.add("row " + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, view, position) -> clicks.add("child " + position));
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        layout(list);

        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        assertEquals(NameAdapter.NameHolder.class, holder.getClass());
        assertEquals("b", ((NameAdapter.NameHolder) holder).title.getText().toString());

        // Position 2 holds "c" and the child tap below is on position 1, which gives the two
        // entries in this order.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        adapter.getViewByPosition(1, android.R.id.text2).performClick();
        assertEquals(Arrays.asList("row c", "child 1"), clicks);

        // Dropping "a" moves "c" to position 1, and the next layout pass rebinds the rows, so a
        // click on position 1 must now report "c".
        adapter.remove(0);
        layout(list);
        clicks.clear();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("row c"), clicks);
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * An exact 1080 by 1920 pass makes the RecyclerView create and place its holders without a
     * real window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}

package com.valvanor.cloud.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Orders: BillActivity from its own Intent after sign-in, its pages, tabs, filter and search; "审单" to the orders to handle. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.stop(server);
    }

    @Test
    public void ordersPageTabFilterSearchAndHandling() throws Exception {
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        Activity bills = AppHarness.start(new Intent(home, BillActivity.class));
        RecyclerView list = bills.findViewById(R.id.cc_common_list);
        // the fragment's own title bar, under the screen's
        TitleBar title = bills.findViewById(R.id.content).findViewById(R.id.titlebar);

        // the first page: ten of the twelve orders the user created in the park, newest first
        assertEquals(10, rows(list));
        assertEquals("灯具更换", names(list).get(0));
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHarness.settle();
        assertEquals(12, rows(list));

        // the tab "处理中": the created orders in progress
        tap(bills.findViewById(R.id.ly_order_two));
        assertEquals(6, rows(list));

        // the filter "待我处理": orders others created that the user has yet to handle, still in progress
        tap(bills.findViewById(R.id.cc_at_left_btn));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.pop_second_tv));
        assertEquals("待我处理", title.getTitleTv().getText().toString());
        assertEquals(Arrays.asList("水管漏水"), names(list));

        // back to every created order, searched by number
        tap(bills.findViewById(R.id.ly_order_one));
        tap(bills.findViewById(R.id.cc_at_left_btn));
        tap(popup.findViewById(R.id.pop_all_tv));
        assertEquals(10, rows(list));
        EditText search = editText(bills.findViewById(R.id.cc_searchview));
        search.setText("GD20240506");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.settle();
        assertEquals(Arrays.asList("网络报修"), names(list));

        title.getRightTv().performClick();
        Activity fix = AppHarness.follow(bills);
        assertTrue(fix instanceof BillFixActivity);
        assertEquals(Arrays.asList("车位划线", "水管漏水"), names(fix.findViewById(R.id.cc_common_list)));
    }

    /** A tap a while after the last one (the screen's click listeners drop a second tap within a second). */
    private static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppHarness.settle();
    }

    /** The rows the list holds (less its header and footer). */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    /** The order names of the rows on screen. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.cc_bill_item_name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        return null;
    }
}

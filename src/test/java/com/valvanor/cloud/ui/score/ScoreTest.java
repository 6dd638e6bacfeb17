package com.valvanor.cloud.ui.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.cloud.AppHarness;
import com.valvanor.cloud.R;
import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.MainActivity;
import com.valvanor.cloud.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Points: from the home's clock-in, the total and the ways to earn, a way's rule, the records and their filter. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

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
    public void pointsFromClockIn() throws Exception {
        Activity home = AppHarness.signIn(server, "zhangsan", "abc12345");
        assertTrue(home instanceof MainActivity);
        home.findViewById(R.id.cc_clock_in).performClick();
        AppHarness.settle();
        Activity score = AppHarness.follow(home);
        assertTrue(score instanceof ScoreActivity);

        // the records of the signed-in user in their park add up to 18; the park's three ways, in order
        assertEquals("18", ((TextView) score.findViewById(R.id.tv_score)).getText().toString());
        GridView ways = score.findViewById(R.id.mine_score_grid);
        assertEquals(Arrays.asList("每日签到", "每天签到得5积分", "参加活动", "报名园区活动得10积分", "服务评价", "评价一次服务得2积分"),
                AppHarness.texts(ways));

        ways.performItemClick(ways.getChildAt(1), 1, 1);
        Activity way = AppHarness.follow(score);
        assertTrue(way instanceof ScoreGetActivity);
        assertEquals("参加活动", ((TitleBar) way.findViewById(R.id.titlebar)).getTitleTv().getText().toString());
        assertEquals("去看看", ((TextView) way.findViewById(R.id.bt_score)).getText().toString());
        String rule = shadowOf((WebView) way.findViewById(R.id.rule_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(rule, rule.contains("报名并参加园区活动，每次可得10积分。"));

        score.findViewById(R.id.tv_see).performClick();
        Activity detail = AppHarness.follow(score);
        assertTrue(detail instanceof ScoreDetailActivity);
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
        // the user's five records in the park, newest first
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Arrays.asList("取消活动报名", "2024-05-08 10:00:00", "扣回部分积分", "-4", "服务评价", "2024-05-06 16:20:00", "+2"),
                AppHarness.texts(list).subList(0, 7));

        // the filter: the project "参加活动" from the second of May on
        ((TitleBar) detail.findViewById(R.id.titlebar)).getRightTv().performClick();
        TextView tags = (TextView) ((ViewGroup) detail.findViewById(R.id.id_flowlayout)).getChildAt(1);
        assertEquals("参加活动", tags.getText().toString());
        tags.performClick();
        detail.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 4, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the bound clicks take one tap a frame
        detail.findViewById(R.id.tv_sure).performClick();
        AppHarness.settle();

        // of the two records of the project, only the one after the start date is left
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Arrays.asList("取消活动报名", "2024-05-08 10:00:00", "扣回部分积分", "-4"), AppHarness.texts(list));
    }
}

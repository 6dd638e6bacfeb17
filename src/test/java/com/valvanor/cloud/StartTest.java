package com.valvanor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.valvanor.cloud.server.CloudServer;
import com.valvanor.cloud.ui.IntroActivity;
import com.valvanor.cloud.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

/** The launcher: privacy consent on the first start, then Intro for a signed-out user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void firstStartAsksConsentAndAgreeingOpensIntro() throws Exception {
        Activity splash = AppHarness.launch();
        Dialog dialog = AppHarness.shownDialog();
        assertNotNull("consent dialog", dialog);
        TextView text = dialog.findViewById(R.id.title_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // linkTexts orders the link texts by where they start, so this check does not depend on
        // the order in which getSpans returns the spans.
        assertEquals("[《用户协议》, 《隐私政策》]", linkTexts(spanned, links));
        // No Timber tree while the dialog is up shows that initialisation waits for consent.
        assertEquals(0, Timber.treeCount());

        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        AppHarness.settle();

        assertTrue(PrefUtil.isPrivacyAgreed());
        assertTrue("init() ran", Timber.treeCount() > 0);
        // getNextStartedActivity only reads the intent the launcher sent, so just its target class
        // is checked here; the Intro itself is not run.
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancellingConsentClosesWithNothingInitialised() throws Exception {
        Activity splash = AppHarness.launch();
        AppHarness.shownDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        AppHarness.settle();

        assertTrue(splash.isFinishing());
        assertFalse(PrefUtil.isPrivacyAgreed());
        assertEquals(0, Timber.treeCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartGoesStraightToIntro() throws Exception {
        // Storing the consent before launching makes this a start after consent was given on an
        // earlier run.
        PrefUtil.setPrivacyAgreed(true);
        Activity top = AppHarness.follow(AppHarness.launch());

        assertNull(AppHarness.shownDialog());
        assertTrue(top instanceof IntroActivity);
        assertTrue(AppHarness.texts(top.getWindow().getDecorView()).contains("登录"));
    }

    /**
     * Keys each span's covered text by its start offset in a TreeMap, so values() lists the texts
     * left to right. For example, spans starting at 10 and at 3 give [text at 3, text at 10]. Two
     * spans starting at the same offset would leave only the last one put.
     */
    private static String linkTexts(Spanned text, ClickableSpan[] spans) {
        java.util.TreeMap<Integer, String> byStart = new java.util.TreeMap<>();
        for (ClickableSpan span : spans) {
            byStart.put(text.getSpanStart(span), text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return byStart.values().toString();
    }
}

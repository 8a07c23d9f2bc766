/*
 * Checks the home screen end to end. On first launch, device fields and a UUID are written to the
 * "user" preferences and an activation is reported, and the phone-state permission result feeds
 * the device id. The bottom bar switches among three pages, swapping icons and label colours, and
 * a recreated activity must restore the chosen page without adding pages. Further tests cover
 * explore ordering and paging through failed requests, the mine page's links and phone display,
 * and the tracking message sent on a page visit. Each page switch calls setSelectedItemId and then
 * idles the main looper, so the fragment change has run before anything is asserted.
 */
package com.talreria.player.headline;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchStoresDeviceInfoReportsActivationAndShowsHome() throws Exception {
        MainActivity activity = start(MainActivity.class, new Intent());
        SharedPreferences prefs = context.getSharedPreferences("user", 0);
        // "None" is the default returned when a key is absent, so inequality proves first launch
        // wrote both the UUID and the brand.
        String uuid = prefs.getString("uuid", "None");
        assertNotEquals("None", uuid);
        assertNotEquals("None", prefs.getString("buildBrand", "None"));
        // The UUID read from preferences must be the one sent with the activation, which ties the
        // stored value to the report.
        waitFor(() -> tracked(server, "action=activate") && tracked(server, "&uuid=" + uuid + "&channel=official"));

        // Launch asks for phone state first; the test then sets a device id on the shadow
        // telephony service and feeds a granted result with request code 1.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("860000000000001");
        // Calling the callback directly plays the user's grant, after which TrackHelper must
        // return the device id set just above.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", TrackHelper.getDeviceId(activity));

        BottomNavigationView navi = activity.findViewById(R.id.main_bottom_navi);
        assertEquals(3, navi.getMenu().size());
        RecyclerView feed = activity.findViewById(R.id.recommend_view);
        waitFor(() -> feed.getChildCount() > 0);
        // The joined texts of the frame must include the home page's eight labels in this exact
        // order.
        assertTrue(texts(activity.findViewById(R.id.main_frame_layout)).contains("推荐\n热点\n评测\n攻略\n交流\n关注\n公告\n图片\n"));
    }

    @Test
    public void bottomNavigationSwitchesPagesAndSwapsIcons() {
        MainActivity activity = start(MainActivity.class, new Intent());
        BottomNavigationView navi = activity.findViewById(R.id.main_bottom_navi);
        assertOnlySelectedLabelReadable(navi, R.id.item_main_index);

        // The main looper is idled after each switch so the page change has finished before the
        // visibility checks.
        navi.setSelectedItemId(R.id.item_main_explore);
        ShadowLooper.idleMainLooper();
        assertOnlySelectedLabelReadable(navi, R.id.item_main_explore);
        assertTrue(activity.findViewById(R.id.fragment_explore_list_view).isShown());
        assertFalse(activity.findViewById(R.id.recommend_view).isShown());
        // Drawables loaded from one resource share one constant state, so identity shows which
        // resource each item now carries: the selected icon for explore and the gray one for home.
        assertSame(icon(R.drawable.menu_explore_icon), navi.getMenu().findItem(R.id.item_main_explore).getIcon().getConstantState());
        assertSame(icon(R.drawable.index_icon_gray), navi.getMenu().findItem(R.id.item_main_index).getIcon().getConstantState());

        navi.setSelectedItemId(R.id.item_main_mine);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.mine_turn_to_login).isShown());
        assertFalse(activity.findViewById(R.id.fragment_explore_list_view).isShown());
        assertOnlySelectedLabelReadable(navi, R.id.item_main_mine);

        navi.setSelectedItemId(R.id.item_main_index);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.recommend_view).isShown());
        assertSame(icon(R.drawable.menu_home_icon), navi.getMenu().findItem(R.id.item_main_index).getIcon().getConstantState());
    }

    /** The selected label reads on the white bar (contrast 3:1 or more: luminance under 0.3); the others differ. */
    private static void assertOnlySelectedLabelReadable(BottomNavigationView navi, int selected) {
        // Only the selected item's largeLabel is read, and the colour in hex becomes the failure
        // message.
        int color = ((TextView) navi.findViewById(selected).findViewById(R.id.largeLabel)).getCurrentTextColor();
        assertTrue(Integer.toHexString(color), Color.luminance(color) < 0.3f);
        // Every other item's label must use a different colour, which catches a bar that tints all
        // labels alike.
        for (int item : new int[]{R.id.item_main_index, R.id.item_main_explore, R.id.item_main_mine}) {
            if (item != selected) {
                assertNotEquals(color, ((TextView) navi.findViewById(item).findViewById(R.id.largeLabel)).getCurrentTextColor());
            }
        }
    }

    /**
     * Returns the resource's shared constant state so callers can compare icons by identity with
     * assertSame.
     */
    private Drawable.ConstantState icon(int id) {
        return context.getResources().getDrawable(id, null).getConstantState();
    }

    @Test
    public void aRecreatedScreenShowsTheRestoredPageAlone() {
        // setup takes the activity through create, start and resume, so the selection below acts
        // on a live screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.main_bottom_navi)).setSelectedItemId(R.id.item_main_mine);
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and rebuilds it from its saved state, as a configuration
        // change would; get returns the new instance.
        MainActivity activity = controller.recreate().get();
        ViewGroup pages = activity.findViewById(R.id.main_frame_layout);
        // A third child would mean the rebuild added pages beside the restored ones.
        assertEquals(2, pages.getChildCount()); // home, hidden, and mine
        assertTrue(activity.findViewById(R.id.mine_turn_to_login).isShown());
        assertFalse(activity.findViewById(R.id.recommend_view).isShown());

        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navi)).setSelectedItemId(R.id.item_main_index);
        ShadowLooper.idleMainLooper();
        // Switching back must show home and hide mine, so the restored pages are the ones being
        // toggled.
        assertTrue(activity.findViewById(R.id.recommend_view).isShown());
        assertFalse(activity.findViewById(R.id.mine_turn_to_login).isShown());
    }

    @Test
    public void exploreShowsTheUsersUnreadArticlesBestScoreFirstAndLoadsMore() throws Exception {
        // page 2 fails twice (an error status, then a cut answer) and is asked for again, so no page is skipped
        server.failOnce.add("getExploreArts.*pageNum=2&");
        server.cutOnce.add("getExploreArts.*pageNum=2&");
        // Both failure patterns are in place before the activity starts, ahead of explore's first
        // request.
        MainActivity activity = start(MainActivity.class, new Intent());
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navi)).setSelectedItemId(R.id.item_main_explore);
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.fragment_explore_list_view);
        waitFor(() -> list.getChildCount() > 0);
        // a22 has the best score; a13 the next
        assertTrue(texts(list).startsWith("星海物语 精美图集 第2组\n"));
        // The list's full text is the failure message, showing what appeared instead.
        assertTrue(texts(list), texts(list).contains("星海物语：新英雄评测 第13期"));
        // Reaching 32 needs paging past the second page; a skipped page would leave the count
        // short.
        scrollUntil(list, () -> list.getAdapter().getItemCount() == 32);
    }

    @Test
    public void mineShowsThePhoneOnceLoggedInAndOpensItsPages() {
        // A controller is kept so pause and resume can be driven at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.main_bottom_navi)).setSelectedItemId(R.id.item_main_mine);
        ShadowLooper.idleMainLooper();
        // With no phone stored, the prompt opens the login screen; each click's started intent is
        // taken in turn.
        activity.findViewById(R.id.mine_turn_to_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The follow, collection and history entries open their screens even before a phone number
        // is stored.
        activity.findViewById(R.id.go_follow_page).performClick();
        assertEquals(FollowActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.go_collect_page).performClick();
        assertEquals(CollectActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.mine_fragment_read_history_layout).performClick();
        assertEquals(ReadHistoryActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The page is expected to pick up the stored phone on resume and show the number in place
        // of the login prompt.
        TrackHelper.setPhoneNum(activity, "13800000000");
        controller.pause().resume();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.mine_turn_to_login)).getText().toString());
    }

    @Test
    public void everyPageVisitPostsItsMessageWithDeviceInfoUuidChannelAndPhone() throws Exception {
        TrackHelper.setPhoneNum(context, "13800000000");
        start(LoginActivity.class, new Intent());
        String uuid = TrackHelper.getUUID(context);
        // The whole query must match in field order; the device fields are expected as the literal
        // None, while UUID, channel, phone and version fill in.
        waitFor(() -> tracked(server, "action=onCreate&page=LoginActivity&deviceId=None&androidId=None&buildBrand=None"
                + "&buildProduct=None&buildDevice=None&buildId=None&buildIncremental=None&uuid=" + uuid
                + "&channel=official&phoneNum=13800000000&versionName=1.1.0&versionCode=2&deviceType=Android"));
    }
}

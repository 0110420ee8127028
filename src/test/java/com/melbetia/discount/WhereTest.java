/*
 * Drives MainActivity's weekend and trade-area tabs under Robolectric by clicking real views,
 * waiting until lists show the expected names, then checking which activities were started and
 * with which extras. located, tab and weekendPage reach the views under test. rows and texts read
 * what is on screen. clickRow, pop, tap and choose act on it like a user would. choose walks
 * nested region choosers by feeding each chooser's result back to the activity that started it.
 * Tests share the main looper, which several helpers idle. districtWithoutCityAsksForCity changes
 * the system property "discount.location" and the static SApplication.CITY_INFO, and restores only
 * the property.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.fragment.CircleFragment;
import com.melbetia.discount.fragment.WhereFragment;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.ui.CircleDetailActivity;
import com.melbetia.discount.ui.CircleListActivity;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.ui.DisSearchActivity;
import com.melbetia.discount.view.LoadingDialog;
import com.melbetia.discount.view.MViewPager;
import com.melbetia.discount.view.ptf.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 weekend trips, J6 trade areas, J7 a trade area's page, from MainActivity against the stand-in server. */
public class WhereTest extends AppTest {

    /** J5: the weekend tab's banner, category tabs and a page's status and district filters. */
    @Test
    public void weekendTabFiltersByStatusAndDistrict() {
        // located() returns only once main.cd is set, so every step below runs with a city already
        // fixed.
        MainActivity main = located();
        View where = tab(main, R.id.tv_tab_where, WhereFragment.class);
        View page = weekendPage(main, 0);
        ListView lv = page.findViewById(R.id.listview);
        // This waits for the exact list rather than for any rows, because the list is empty until
        // the first response arrives.
        waitFor(() -> rows(lv).equals(Arrays.asList("东湖听涛景区")));
        assertEquals(Arrays.asList("推荐", "自然风光", "人文古迹", "亲子乐园", "农家乐"), texts(where.findViewById(R.id.indicator)));

        ViewPager banner = where.findViewById(R.id.vp);
        waitFor(() -> banner.getChildCount() > 0);
        // The first page view of the banner is the one clicked; follow then expects
        // PhotoExpenseDetailActivity to be the activity it started.
        banner.getChildAt(0).performClick();
        follow(main, PhotoExpenseDetailActivity.class);

        clickRow(lv, "东湖听涛景区");
        // The row click only records the intent, so the test reads the id extra from it rather
        // than opening the detail page.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DisDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("8", open.getStringExtra(Constants.ACTIVITY_KEY_ID));

        // tv_next is expected to empty the list and tv_ing to bring back the one row, so the same
        // list serves as proof for both status filters.
        page.findViewById(R.id.tv_next).performClick();
        waitFor(() -> rows(lv).isEmpty());
        page.findViewById(R.id.tv_ing).performClick();
        waitFor(() -> rows(lv).size() == 1);

        // Each district pick goes through the chooser started for a result; choose hands its
        // result back before the label and the rows are checked.
        page.findViewById(R.id.ll_erea).performClick();
        choose(main, "江汉区");
        assertEquals("江汉区", ((TextView) page.findViewById(R.id.tv_erea)).getText().toString());
        waitFor(() -> rows(lv).isEmpty());
        page.findViewById(R.id.ll_erea).performClick();
        choose(main, "武昌区");
        waitFor(() -> rows(lv).equals(Arrays.asList("东湖听涛景区")));

        // the categories are filters too
        ListView nature = weekendPage(main, 1).findViewById(R.id.listview);
        waitFor(() -> rows(nature).equals(Arrays.asList("东湖听涛景区")));
        View culture = weekendPage(main, 2);
        // The test waits for the refresh to end rather than for an empty list, because an empty
        // list is also what the page shows before its request returns.
        waitFor(() -> !((RefreshListView) culture.findViewById(R.id.rfl)).isRefreshing());
        assertTrue(rows(culture.findViewById(R.id.listview)).isEmpty());

        // another city: the pages built, the banner and the district follow it
        where.findViewById(R.id.tv_city).performClick();
        choose(main, "湖南省", "长沙市");
        // nature and lv still point at the pages built for the old city, so this waits for those
        // same lists to clear and for the banner's adapter to be dropped.
        waitFor(() -> rows(nature).isEmpty() && rows(lv).isEmpty() && banner.getAdapter() == null);
        assertEquals("区域", ((TextView) page.findViewById(R.id.tv_erea)).getText().toString());
    }

    /** Without a located city the district pickers ask for one; once a city is chosen they open. */
    @Test
    public void districtWithoutCityAsksForCity() {
        // The old value is kept so the finally block can restore it.
        String fix = System.getProperty("discount.location");
        // With the location stub in this document, "none" fails to parse as "lat,lng", so each fix
        // comes back with error code 1 and no region.
        System.setProperty("discount.location", "none");
        // Clearing the static city means no city is held before the activity starts.
        SApplication.CITY_INFO = null;
        try {
            // The activity is built directly: located() would wait on main.cd, and this test gives
            // no usable fix.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tab(main, R.id.tv_tab_where, WhereFragment.class);
            View page = weekendPage(main, 0);
            page.findViewById(R.id.ll_erea).performClick();
            assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
            View circle = tab(main, R.id.tv_tab_circle, CircleFragment.class);
            // Resetting first makes the next assertion see a toast raised by the trade-area tab's
            // click, not the identical text left over from the weekend tab.
            ShadowToast.reset();
            circle.findViewById(R.id.ll_erea).performClick();
            assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
            // Neither district click may have started a chooser.
            assertNull(shadowOf(main).getNextStartedActivity());
            // the trade-area lists still load, and a row opens its page
            circle.findViewById(R.id.iv_img_zh).performClick();
            CircleListActivity list = follow(main, CircleListActivity.class);
            clickRow(list.findViewById(R.id.listview), "楚河汉街");
            CircleDetailActivity detail = follow(list, CircleDetailActivity.class);
            waitFor(() -> texts(detail.findViewById(R.id.indicator)).contains("美食"));

            // Picking a city on the trade-area tab is expected to also unlock the weekend tab's
            // district picker, which is then checked to start the chooser for the chosen city.
            circle.findViewById(R.id.tv_city).performClick();
            choose(main, "湖北省", "武汉市");
            tab(main, R.id.tv_tab_where, WhereFragment.class);
            page.findViewById(R.id.ll_erea).performClick();
            Intent asked = shadowOf(main).getNextStartedActivity();
            assertEquals(CityChooseActivity.class.getName(), asked.getComponent().getClassName());
            assertEquals("420100", asked.getStringExtra(Constants.ACTIVITY_KEY_ID));
        } finally {
            // clearProperty is needed for the null case, because System.setProperty rejects a null
            // value.
            if (fix == null) System.clearProperty("discount.location");
            else System.setProperty("discount.location", fix);
        }
    }

    /** J6: the trade-area tab's header controls, banner, filters and the three shortcuts. */
    @Test
    public void tradeAreaTabHeaderFiltersAndShortcuts() {
        MainActivity main = located();
        View circle = tab(main, R.id.tv_tab_circle, CircleFragment.class);
        ListView lv = circle.findViewById(R.id.listview);
        waitFor(() -> rows(lv).equals(Arrays.asList("江汉路步行街", "武汉天地", "汉阳家居商圈", "楚河汉街", "光谷步行街")));
        assertEquals("武汉市", ((TextView) circle.findViewById(R.id.tv_city)).getText().toString());
        // a finger on a caption of the header opens nothing and ends nothing
        tap(lv, ((ViewGroup) circle.findViewById(R.id.iv_img_zh).getParent()).getChildAt(1));
        assertNull(shadowOf(main).getNextStartedActivity());

        circle.findViewById(R.id.ll_search).performClick();
        follow(main, DisSearchActivity.class);
        circle.findViewById(R.id.iv_scan).performClick();
        assertEquals("您还没有登录，现在去登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is dismissed and the looper idled so that the next click reaches the tab and
        // not the dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        circle.findViewById(R.id.tv_city).performClick();
        assertEquals(CityChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ViewPager banner = circle.findViewById(R.id.vp);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        follow(main, PhotoExpenseDetailActivity.class);
        // started again without relase, it still turns one page in 3 s
        ((MViewPager) banner).initStart(main, circle.findViewById(R.id.ll_point_group), banner.getAdapter().getCount());
        // idleFor moves the looper's clock on by 3 s, so the scheduled page turn runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, banner.getCurrentItem());

        circle.findViewById(R.id.ll_yh).performClick();
        pop("人气优先");
        // After sorting by popularity, only the first row is checked here; the full order is
        // checked in tradeAreaListSortsAndLimitsDistance.
        waitFor(() -> rows(lv).get(0).equals("楚河汉街"));
        banner.setCurrentItem(5); // the last of five, before a filter leaves two
        circle.findViewById(R.id.ll_dis).performClick();
        pop("5km");
        // The distance filter applies on top of the sort already chosen, and the district pick
        // below narrows the list further to one row.
        waitFor(() -> rows(lv).equals(Arrays.asList("江汉路步行街", "武汉天地")));
        circle.findViewById(R.id.ll_erea).performClick();
        choose(main, "江岸区");
        waitFor(() -> rows(lv).equals(Arrays.asList("武汉天地")));

        int[] ids = {R.id.iv_img_zh, R.id.iv_img_jj, R.id.iv_img_jd};
        String[] titles = {"商圈地标", "家居建材", "家电数码"};
        List<List<String>> shown = Arrays.asList(Arrays.asList("江汉路步行街", "武汉天地", "楚河汉街"),
                Arrays.asList("汉阳家居商圈"), Arrays.asList("光谷步行街"));
        for (int i = 0; i < 3; i++) {
            circle.findViewById(ids[i]).performClick();
            CircleListActivity list = follow(main, CircleListActivity.class);
            assertEquals(titles[i], ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            ListView ll = list.findViewById(R.id.listview);
            // The lambda needs an effectively final copy of i, since i changes each time round the
            // loop.
            int k = i;
            waitFor(() -> rows(ll).equals(shown.get(k)));
        }
        // another city, with no trade-area pictures, drops the district picked in the old one and its banner
        circle.findViewById(R.id.tv_city).performClick();
        choose(main, "湖南省", "长沙市");
        // Changing city resets the district label, and the waits below check that the banner's
        // adapter and its page dots are gone.
        assertEquals("全部", ((TextView) circle.findViewById(R.id.tv_erea)).getText().toString());
        waitFor(() -> banner.getAdapter() == null);
        assertEquals(0, ((ViewGroup) circle.findViewById(R.id.ll_point_group)).getChildCount());
    }

    /** J6 without a network: the trade-area tab's first request fails and its loading dialog goes away. */
    @Test
    public void tradeAreaTabWithoutNetworkDropsItsDialog() {
        MainActivity main = located();
        offline(() -> {
            tab(main, R.id.tv_tab_circle, CircleFragment.class);
            // The dialog is captured right after the tab opens, while the failing request is still
            // in flight, and the test then waits for it to close.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog);
            waitFor(() -> !loading.isShowing());
        });
    }

    /** J6 filters on CircleListActivity: sort and distance reach the server. */
    @Test
    public void tradeAreaListSortsAndLimitsDistance() {
        MainActivity main = located();
        View circle = tab(main, R.id.tv_tab_circle, CircleFragment.class);
        circle.findViewById(R.id.iv_img_zh).performClick();
        CircleListActivity list = follow(main, CircleListActivity.class);
        ListView ll = list.findViewById(R.id.listview);
        waitFor(() -> rows(ll).equals(Arrays.asList("江汉路步行街", "武汉天地", "楚河汉街")));
        list.findViewById(R.id.ll_yh).performClick();
        pop("人气优先");
        waitFor(() -> rows(ll).equals(Arrays.asList("楚河汉街", "江汉路步行街", "武汉天地")));
        list.findViewById(R.id.ll_dis).performClick();
        pop("2km");
        waitFor(() -> rows(ll).equals(Arrays.asList("江汉路步行街")));
    }

    /** J7: a row opens the trade area's page: its channels, its discounts and the header. */
    @Test
    public void tradeAreaRowOpensItsPage() {
        MainActivity main = located();
        View circle = tab(main, R.id.tv_tab_circle, CircleFragment.class);
        clickRow(circle.findViewById(R.id.listview), "楚河汉街");
        CircleDetailActivity detail = follow(main, CircleDetailActivity.class);
        assertEquals("楚河汉街", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> texts(detail.findViewById(R.id.indicator)).equals(Arrays.asList("推荐", "美食", "休闲娱乐", "丽人", "购物")));
        ViewPager pager = detail.findViewById(R.id.pager);
        // The test reads the page fragment through the adapter. The wait below ends only if
        // getItem(0) returns the fragment the pager shows.
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> first.getView() != null);
        ListView lv = first.getView().findViewById(R.id.listview);
        // The recommended page is expected to list the same shop twice.
        waitFor(() -> rows(lv).equals(Arrays.asList("汉街小馆", "汉街小馆")));
        TextView info = detail.findViewById(R.id.tv_info);
        assertTrue(info.getText().toString().matches("\\d+人浏览"));
        // The view count from the first opening is kept to compare with the second opening.
        int seen = Integer.parseInt(info.getText().toString().replace("人浏览", ""));
        assertEquals("中北路楚河汉街", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("6.76km", ((TextView) detail.findViewById(R.id.tv_dis)).getText().toString());

        ViewPager pics = detail.findViewById(R.id.vp);
        waitFor(() -> pics.getChildCount() > 0);
        pics.getChildAt(0).performClick();
        follow(detail, PhotoExpenseDetailActivity.class);
        detail.findViewById(R.id.tv_address).performClick();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The data string is passed as the failure message, so a wrong URI shows up in the test
        // report.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("geo:30.5603,114.338?"));

        // the server counts each opening
        clickRow(circle.findViewById(R.id.listview), "楚河汉街");
        // Opening the same row again from the tab's list is expected to show a count strictly
        // above seen.
        CircleDetailActivity again = follow(main, CircleDetailActivity.class);
        TextView more = again.findViewById(R.id.tv_info);
        waitFor(() -> more.getText().toString().matches("\\d+人浏览")
                && Integer.parseInt(more.getText().toString().replace("人浏览", "")) > seen);
    }

    /** Paging: the next page of a trade-area list is asked for with the same filters. */
    @Test
    public void tradeAreaPagesKeepTheirFilters() {
        for (int i = 1; i <= 12; i++) {
            // Each area gets its own latitude, from 28.2272 for i=1 down to 28.2162 for i=12. i /
            // 1000.0 keeps the division in floating point, where i / 1000 would give 0 for every
            // i. Only i=12 gets type 1, the rest type 2.
            post(DefaultResponse.class, "/tradearea/save", "name", "岳麓商圈" + i, "address", "麓山路" + i,
                    "district", "430104", "latitude", 28.2282 - i / 1000.0, "longitude", 112.94,
                    "tradeAreaType", i == 12 ? 1 : 2, "introducePics", "[]");
        }
        MainActivity main = located();
        View circle = tab(main, R.id.tv_tab_circle, CircleFragment.class);
        circle.findViewById(R.id.tv_city).performClick();
        choose(main, "湖南省", "长沙市");
        assertEquals("长沙市", ((TextView) circle.findViewById(R.id.tv_city)).getText().toString());
        ListView lv = circle.findViewById(R.id.listview);
        // The first page holds 10 rows, so the 11 entries of type 2 need a second page.
        waitFor(() -> rows(lv).size() == 10 && rows(lv).get(0).equals("岳麓商圈1"));
        circle.findViewById(R.id.iv_img_jj).performClick();
        CircleListActivity list = follow(main, CircleListActivity.class);
        ListView ll = list.findViewById(R.id.listview);
        waitFor(() -> rows(ll).size() == 10);
        waitFor(() -> ll.getChildCount() > 0);
        // The fling scrolls the list to its end, which is expected to ask for the next page. Row
        // 11 must then show up without the type-1 entry, proving the type filter went with that
        // request.
        ll.fling(20000);
        waitFor(() -> rows(ll).size() == 11);
        assertTrue(rows(ll).contains("岳麓商圈11") && !rows(ll).contains("岳麓商圈12"));
        clickRow(ll, "岳麓商圈11");
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row passes the whole trade-area bean as the id extra, not just an id.
        assertEquals("岳麓商圈11", ((CircleIndex.DataBean.TradeAreaListBean) open.getSerializableExtra(Constants.ACTIVITY_KEY_ID)).getName());
    }

    /** A finger's tap on v, which lies in the list's header. */
    private static void tap(ListView lv, View v) {
        int[] at = new int[2], base = new int[2];
        v.getLocationInWindow(at);
        lv.getLocationInWindow(base);
        // The coordinates are in the list's own frame, taken as the centre of v. For example, v at
        // window x 40 with width 100 and the list at x 10 gives x = 40 - 10 + 50 = 80.
        float x = at[0] - base[0] + v.getWidth() / 2f, y = at[1] - base[1] + v.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for 1 s lets any delayed tap or long-press handling run before the caller checks
        // for started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the popup list's entry with that label. */
    private static void pop(String label) {
        // The popup is whichever one the app showed last, so pop must follow the click that opened
        // it.
        ListView lv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_infos);
        clickRow(lv, label);
    }

    private static MainActivity located() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.cd != null);
        return main;
    }

    /** Opens the tab and returns its fragment's view. */
    private static View tab(MainActivity main, int id, Class<?> type) {
        // Idling first lets pending work from earlier steps finish before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        waitFor(() -> fragment(main, type) != null && fragment(main, type).getView() != null);
        return fragment(main, type).getView();
    }

    /** The view of the weekend tab's page at index i, once shown. */
    private static View weekendPage(MainActivity main, int i) {
        ViewPager pager = fragment(main, WhereFragment.class).getView().findViewById(R.id.pager);
        // The test waits for children as well as an adapter, so setCurrentItem acts on a pager
        // that has already laid out its pages.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.setCurrentItem(i);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        waitFor(() -> f.getView() != null);
        return f.getView();
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given type wins; the method gives null when none is
            // attached yet.
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /** The names the list's rows show. */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A negative view type marks a header or footer row in a ListView adapter, so headers
            // such as the banner are left out of the names.
            if (a.getItemViewType(i) < 0) continue;
            // Each row view is built fresh, with no view to reuse, and must contain a tv_name.
            TextView t = a.getView(i, null, lv).findViewById(R.id.tv_name);
            out.add(t.getText().toString());
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // The walk is depth-first in child order, so indicator tabs come out in the order they are
        // shown.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static void clickRow(ListView lv, String name) {
        // The test waits until the name shows up, so the loop below is expected to find it. With
        // no match it returns without clicking.
        waitFor(() -> rows(lv).contains(name));
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItemViewType(i) >= 0) {
                View v = a.getView(i, null, lv);
                if (name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) {
                    // i is the adapter position, headers included, which is the position the
                    // list's item listener receives.
                    lv.performItemClick(v, i, a.getItemId(i));
                    return;
                }
            }
        }
    }

    /** Walks the region chooser that host started, picking the names level by level, and hands the pick back. */
    private static void choose(Activity host, String... names) {
        // The chooser is started for a result, so the result queue holds it.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // The chooser is also taken off the plain started-activity queue, so later
        // getNextStartedActivity checks don't find it.
        shadowOf(host).getNextStartedActivity();
        assertEquals(CityChooseActivity.class.getName(), asked.intent.getComponent().getClassName());
        CityChooseActivity c = Robolectric.buildActivity(CityChooseActivity.class, asked.intent).setup().get();
        clickRow(c.findViewById(R.id.listview), names[0]);
        // Each further name belongs to a chooser the current chooser started itself. For example,
        // choose(main, "湖南省", "长沙市") picks the province here, and the recursive call picks the
        // city in the next chooser and hands that result back to this one.
        if (names.length > 1) choose(c, Arrays.copyOfRange(names, 1, names.length));
        // The chooser must have finished on the pick before its result code and intent are handed
        // to host.
        assertTrue(c.isFinishing());
        shadowOf(host).receiveResult(asked.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }
}

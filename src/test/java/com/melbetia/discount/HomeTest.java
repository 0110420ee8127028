/*
 * Robolectric tests that drive the main screen through its home tabs, channel pages, filters,
 * paging, search, discount detail, collecting, liking, calling, maps, saved pictures and the
 * channel manager, and check what the lists and headers show. Most tests start from main(), which
 * returns once the current channel page of the first home tab has a view and its list is not
 * refreshing. Later screens are reached by tapping views and then following the activity that was
 * started. The helpers at the end find views by id or by shown text, and read list rows by
 * rendering each adapter position. A test that sets the "discount.location" system property clears
 * it in a finally block.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionActivity;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.entity.Index;
import com.melbetia.discount.fragment.HomeFragment;
import com.melbetia.discount.fragment.HomePageFragment;
import com.melbetia.discount.photo.PhotoExpenseDetailActivity;
import com.melbetia.discount.ui.ChanelManageActivity;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.ui.DisSearchActivity;
import com.melbetia.discount.ui.MyCollActivity;
import com.melbetia.discount.ui.OtherPubActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.TimeDown;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;
import com.melbetia.discount.view.ptf.RefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city, the home tabs, search and a discount's detail (J2-J4, J3b, J8-J11, J14-J17); the channel manager screen. */
public class HomeTest extends AppTest {
    /**
     * Row contents listed for the located city; rows, details and collections are found by these
     * exact tv_content strings, so they must match character for character.
     */
    private static final String FISH = "招牌武昌鱼套餐特价", NOODLES = "满50减10，热干面豆皮都参加";

    /** J2: the located city, then one chosen province -> city; every home tab shows it and reloads. */
    @Test
    public void chooseAnotherCity() {
        MainActivity main = main();
        // The free tab (fgType 2) is opened and loaded first, so that its city label can be
        // checked after the change further down.
        click(main.findViewById(R.id.tv_tab_free));
        waitFor(() -> loaded(page(main, 2)));
        click(main.findViewById(R.id.tv_tab_home));
        // The same tv_city TextView is kept across the change, so the final assertions show that
        // this view itself was updated.
        TextView city = home(main, 1).findViewById(R.id.tv_city);
        assertEquals("武汉市", city.getText().toString());
        // A district is picked before the city changes, so the later check of 全部 shows that the
        // new city resets the district filter.
        click(header(list(page(main, 1))).findViewById(R.id.ll_erea));
        back(main, pick(main, "江汉区"));
        // Item 1 of the pager is the channel after 推荐; it is fetched now to check that a page
        // other than the one shown also reloads for the new city.
        HomePageFragment food = (HomePageFragment) ((FragmentPagerAdapter) ((ViewPager) home(main, 1).findViewById(R.id.pager)).getAdapter()).getItem(1);
        waitFor(() -> loaded(food) && !rows(list(food)).isEmpty());
        click(city);
        // The province chooser opens a second chooser for its cities; results go back in reverse
        // order, city chooser to province chooser, then province chooser to main.
        CityChooseActivity provinces = pick(main, "湖南省");
        back(provinces, pick(provinces, "长沙市"));
        back(main, provinces);
        // The adcode check shows the choice is stored in the app-wide SApplication.CITY_INFO, and
        // the next check shows it also reaches main's cd.
        assertEquals("430100", SApplication.CITY_INFO.getAdcode());
        assertEquals("长沙市", main.cd.getName());
        assertEquals("长沙市", city.getText().toString());
        assertEquals("长沙市", text(home(main, 2), R.id.tv_city));
        waitFor(() -> loaded(page(main, 1)) && loaded(food));
        assertEquals(0, rows(list(page(main, 1))).size());
        assertEquals("全部", text(header(list(page(main, 1))), R.id.tv_erea));
        assertEquals(0, rows(list(food)).size()); // the next channel's page too
        assertTrue(page(main, 1).getView().findViewById(R.id.empty_view).isShown());
        assertEquals("暂无数据", text(page(main, 1).getView(), R.id.empty));
    }

    /** J3: the city's live discounts, nearest first; 推荐 then one tab per channel, which narrows the list. */
    @Test
    public void browseHomeDiscounts() {
        MainActivity main = main();
        // texts walks every TextView under the indicator in order, so this fixes both the tab
        // names and their order.
        assertEquals(Arrays.asList("推荐", "美食", "休闲娱乐", "丽人", "购物"), texts(home(main, 1).findViewById(R.id.indicator)));
        ListView lv = list(page(main, 1));
        List<String> shown = rows(lv);
        assertTrue(shown.containsAll(Arrays.asList(FISH, NOODLES, "转发2位好友助力，免费领取手机贴膜")));
        // ended, upcoming, in another city
        assertFalse(shown.contains("春节满200减50") || shown.contains("蓝牙耳机限时特价") || shown.contains("烤鸭套餐88折"));
        // at() returns a list position with the header included, which is the position getView
        // expects here.
        View row = lv.getAdapter().getView(at(lv, FISH), null, lv);
        assertEquals("特价", text(row, R.id.tv_type));
        assertEquals("现价:88  原价:128", text(row, R.id.tv_price));
        // Row positions start at 1 because position 0 is the header, so the last row is at
        // shown.size(); with three rows the pairs compared are (1,2) and (2,3).
        for (int i = 2; i <= shown.size(); i++) {
            assertTrue("nearest first", item(lv, i - 1).getDistance() <= item(lv, i).getDistance());
        }
        // After the tap, the kind() check waits until the current pager page really is the 购物 one,
        // not merely until the old page stops refreshing.
        click(byText(home(main, 1), "购物"));
        waitFor(() -> loaded(page(main, 1)) && "购物".equals(kind(page(main, 1))));
        assertTrue(rows(list(page(main, 1))).contains("转发2位好友助力，免费领取手机贴膜"));
        assertFalse(rows(list(page(main, 1))).contains(FISH));
    }

    /** The filters sent: upcoming, the type and sort menus, a district, a sub-category chip; a district needs a city. */
    @Test
    @Config(qualifiers = "w360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filtersNarrowTheList() {
        // The 360dp width and native graphics set on this test make the layout measure real text,
        // which the chip width and ellipsis checks below depend on.
        MainActivity main = main();
        HomePageFragment page = page(main, 1);
        // For a header position the wrapping HeaderViewListAdapter returns the header view itself,
        // so head remains the live header across the reloads below.
        View head = header(list(page));
        // Switching to upcoming brings in the upcoming 蓝牙耳机 offer and drops the live FISH; tv_ing
        // then switches back to live offers.
        click(head.findViewById(R.id.tv_next));
        waitFor(() -> loaded(page));
        assertTrue(rows(list(page)).contains("蓝牙耳机限时特价"));
        assertFalse(rows(list(page)).contains(FISH));
        click(head.findViewById(R.id.tv_ing));
        waitFor(() -> loaded(page));
        // ll_yh opens the type popup; choose taps the named entry in the popup window shown most
        // recently.
        click(head.findViewById(R.id.ll_yh));
        choose("特价");
        waitFor(() -> loaded(page));
        assertEquals("特价", text(head, R.id.tv_yh));
        assertTrue(rows(list(page)).contains(FISH));
        // The loop starts at 1 to skip the header; under 特价 every row must carry type ONSALE.
        for (int i = 1; i <= rows(list(page)).size(); i++) {
            assertEquals("ONSALE", item(list(page), i).getType());
        }
        click(head.findViewById(R.id.ll_yh));
        choose("所有活动");
        waitFor(() -> loaded(page));
        List<String> all = rows(list(page));
        click(head.findViewById(R.id.iv_sort));
        choose("好评优先");
        waitFor(() -> loaded(page));
        // The sort may reorder rows but must keep the same ones, so the lists are compared as
        // sets; the type label must survive the sort.
        assertEquals(new HashSet<>(all), new HashSet<>(rows(list(page))));
        assertEquals("所有活动", text(head, R.id.tv_yh));
        click(head.findViewById(R.id.ll_erea));
        back(main, pick(main, "江汉区"));
        waitFor(() -> loaded(page));
        assertEquals("江汉区", text(head, R.id.tv_erea));
        assertTrue(rows(list(page)).contains("工作日午市锅底半价"));
        assertFalse(rows(list(page)).contains(FISH));

        click(byText(home(main, 1), "美食"));
        waitFor(() -> loaded(page(main, 1)) && "美食".equals(kind(page(main, 1))));
        // The page is fetched again because the pager's current item changed with the tab tap.
        HomePageFragment food = page(main, 1);
        // byText returns the label; its parent is the chip's item view, and that view's parent is
        // the RecyclerView of chips.
        View chip = (View) byText(header(list(food)), "小吃快餐").getParent();
        RecyclerView chips = (RecyclerView) chip.getParent();
        TextView name = chip.findViewById(R.id.tv_kinds);
        // 360dp wide: the five chips of a page show whole, a four-character name too
        assertTrue(chips.getChildAt(4).getRight() <= chips.getWidth());
        // getEllipsisCount(0) counts the characters elided on the label's first line, so zero
        // means the four-character name shows in full.
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        // a swipe that starts on a chip changes nothing; a tap picks it
        chip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        chip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertTrue(loaded(food));
        click(chip);
        waitFor(() -> loaded(food));
        assertTrue(rows(list(food)).contains(NOODLES));
        assertFalse(rows(list(food)).contains(FISH));
        // a chip on the second page of chips takes the pick from the first
        click((View) byText(header(list(food)), "烧烤").getParent());
        // 烧烤 has no offers, so the wait ends on an empty list; the hidden iv_select on 小吃快餐 shows
        // the pick moved rather than being added.
        waitFor(() -> loaded(food) && rows(list(food)).isEmpty());
        assertEquals(View.GONE, ((View) byText(header(list(food)), "小吃快餐").getParent()).findViewById(R.id.iv_select).getVisibility());

        SApplication.CITY_INFO = null; // a new start, where locating fails
        System.setProperty("discount.location", "none");
        try {
            // With no city, the district tap only shows the toast; a null next started activity
            // shows that no chooser was opened.
            MainActivity lost = main();
            click(header(list(page(lost, 1))).findViewById(R.id.ll_erea));
            assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(lost).getNextStartedActivity());
        } finally {
            System.clearProperty("discount.location");
        }
    }

    /** Paging: 10 a page; an empty next page ends it without 暂无数据; a refresh starts over; J8's paging keeps its word. */
    @Test
    public void pagesOfTenAndLoadMore() throws Exception {
        // A merchant account posts a company at a position in 长沙, then ten ACTIVITY discounts
        // starting one day ahead, so the upcoming list holds exactly one page of ten.
        loginAs("13800000041");
        post(DefaultResponse.class, "/company/approve", "companyname", "长沙预告小店", "district", "430102", "address", "五一大道1号",
                "phone", "0731-5550001", "businesshours", "9:00-21:00", "classifyId1", "1", "classifyId2", "11",
                "type", "1", "licencePic", "x.jpg", "idCardPic", "x.jpg", "storePic", "x.jpg",
                "latitude", "28.1956", "longitude", "112.9772", "introducePics", new JSONArray("[\"a.jpg\",\"b.jpg\"]"));
        // day is 24 × 3600 × 1000 = 86,400,000 ms, so each offer runs from one to ten days from
        // now and counts as upcoming.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        for (int i = 1; i <= 10; i++) {
            post(DefaultResponse.class, "/discount/save", "type", "ACTIVITY", "activityType", "DISCOUNT", "content", "长沙预告" + i,
                    "startTime", "" + (now + day), "endTime", "" + (now + 10 * day));
        }
        // The position is set before main() builds the screen and is cleared in the finally block.
        System.setProperty("discount.location", "28.1941,112.9823");
        try {
            MainActivity main = main();
            HomePageFragment page = page(main, 1);
            ListView lv = list(page);
            click(header(lv).findViewById(R.id.tv_next));
            waitFor(() -> loaded(page));
            assertEquals(10, rows(lv).size());
            RefreshListView rfl = page.getView().findViewById(R.id.rfl);
            // The next page is empty, so the footer reads 没有更多了, the ten rows stay, and the empty
            // view stays hidden because rows exist.
            scrollToEnd(lv);
            waitFor(() -> "没有更多了".equals(text(rfl, R.id.load_more)));
            assertEquals(10, rows(lv).size());
            assertFalse(rfl.findViewById(R.id.empty_view).isShown());
            // An eleventh offer is posted after the first load, so that the refresh below must
            // start again from page one to pick it up.
            post(DefaultResponse.class, "/discount/save", "type", "ACTIVITY", "activityType", "DISCOUNT", "content", "长沙预告11",
                    "startTime", "" + (now + day), "endTime", "" + (now + 10 * day));
            // pulled down
            Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pull.setAccessible(true);
            rfl.getSwip().setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(rfl.getSwip())).onRefresh();
            waitFor(() -> loaded(page));
            // The fresh first page holds ten of the eleven; the scroll then fetches a second page
            // of one, after which the footer says there is no more.
            assertEquals(10, rows(lv).size());
            scrollToEnd(lv);
            waitFor(() -> rows(lv).size() == 11);
            assertEquals("没有更多了", text(rfl, R.id.load_more));

            click(home(main, 1).findViewById(R.id.ll_search));
            DisSearchActivity search = follow(main, DisSearchActivity.class);
            EditText box = search.findViewById(R.id.et_search);
            box.setText("长沙预告");
            click(search.findViewById(R.id.tv_search));
            ListView found = ((RefreshListView) search.findViewById(R.id.rfl)).getListView();
            waitFor(() -> rows(found).size() == 10);
            // The box is changed without pressing search; rows that all start with 长沙预告 show that
            // the next page still uses the keyword that was submitted.
            box.setText("火锅");
            scrollToEnd(found);
            waitFor(() -> rows(found).size() == 11);
            assertTrue(rows(found).stream().allMatch(s -> s.startsWith("长沙预告")));
        } finally {
            System.clearProperty("discount.location");
        }
    }

    /** One ask per load, again after a pull ended by hideProgress; none, and no pull, once switched off; a failed later page keeps the rows. */
    @Test
    public void homeListAsksOnceAndObeysItsSwitches() throws Exception {
        // The page's own listeners are replaced with a counter, so only RefreshListView's asking
        // logic is under test.
        RefreshListView rfl = page(main(), 1).getView().findViewById(R.id.rfl);
        ListView lv = rfl.getListView();
        // A one-element array lets the lambda increment a count, since lambdas may capture only
        // effectively final locals.
        int[] asked = {0};
        rfl.setOnLoadMoreListener(v -> asked[0]++);
        rfl.setOnPullRefreshListener(() -> { });
        rfl.setHasMoreData(true);
        scrollToEnd(lv);
        scrollToEnd(lv); // while the first load runs
        assertEquals(1, asked[0]);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(rfl.getSwip())).onRefresh();
        rfl.hideProgress();
        rfl.setHasMoreData(true);
        scrollToEnd(lv);
        assertEquals(2, asked[0]);
        rfl.setHasMoreData(true);
        // With load-more switched off, the end of the list asks nothing even though more data is
        // flagged.
        rfl.setLoadMoreEnabled(false);
        scrollToEnd(lv);
        assertEquals(2, asked[0]);
        rfl.setPullRefreshEnabled(false);
        // Twenty upward scrolls of half a height each bring the list to the top; with pull
        // switched off, the swipe layout must stay disabled there.
        for (int i = 0; i < 20; i++) lv.scrollListBy(-lv.getHeight() / 2); // back to the top
        assertFalse(rfl.getSwip().isEnabled());
        // The list's adapter is the HeaderViewListAdapter wrapping the rows adapter, whose count
        // excludes the header.
        BaseAbsListAdapter<?, ?> rows = (BaseAbsListAdapter<?, ?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        int shown = rows.getCount();
        // A bare DefaultResponse with no data must leave the adapter's row count unchanged.
        AppUtil.handlePageDataHasHeader(rows, null, rfl, new DefaultResponse(), 1);
        assertEquals(shown, rows.getCount());
    }

    /** J3b: the free tab lists only FREE gifts, without the type menu; a gift's detail tells its terms. */
    @Test
    public void freeTabListsOnlyGifts() {
        MainActivity main = main();
        click(main.findViewById(R.id.tv_tab_free));
        waitFor(() -> loaded(page(main, 2)));
        ListView lv = list(page(main, 2));
        // The free tab hides the type menu; the loop below starts at 1 to skip the header and
        // requires FREE on every row.
        assertEquals(View.GONE, header(lv).findViewById(R.id.ll_yh).getVisibility());
        String soup = "转发3位好友助力，免费领取莲藕排骨汤一份";
        assertTrue(rows(lv).containsAll(Arrays.asList(soup, "转发2位好友助力，免费领取手机贴膜")));
        for (int i = 1; i <= rows(lv).size(); i++) {
            assertEquals("FREE", item(lv, i).getType());
        }
        View head = detail(main, lv, soup);
        assertEquals("免费有礼详情", text(head, R.id.tv_title));
        // A gift's detail shows how many shares it needs and a remaining count, which the 特价
        // detail in discountDetail hides.
        assertEquals("转发3人即可免费领取", text(head, R.id.tv_person));
        assertTrue(text(head, R.id.tv_sy).startsWith("剩余数量:"));
    }

    /** J4: the channel manager hides a channel, adds it back last, picks one; the tabs follow. */
    @Test
    public void customizeChannels() {
        MainActivity main = main();
        View home = home(main, 1);
        // iv_menu shows a popup, and its content view is the channel manager.
        click(home.findViewById(R.id.iv_menu));
        View manager = shadowOf(app()).getLatestPopupWindow().getContentView();
        click(byText(manager, "编辑"));
        // In edit mode each channel is labelled "name ×"; tapping it removes the channel, and 完成
        // closes the popup and rebuilds the tabs.
        click(byText(manager, "丽人 ×"));
        click(byText(manager, "完成"));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals(Arrays.asList("推荐", "美食", "休闲娱乐", "购物"), texts(home.findViewById(R.id.indicator)));
        click(home.findViewById(R.id.iv_menu));
        manager = shadowOf(app()).getLatestPopupWindow().getContentView();
        // "+ 丽人" in the other-channels area adds the channel back at the end of the tabs.
        click(byText(manager, "+ 丽人"));
        click(byText(manager, "完成"));
        assertEquals(Arrays.asList("推荐", "美食", "休闲娱乐", "购物", "丽人"), texts(home.findViewById(R.id.indicator)));
        click(home.findViewById(R.id.iv_menu));
        // Outside edit mode, tapping a channel selects its tab: in the new order 推荐 0, 美食 1, 休闲娱乐
        // 2, 购物 3, so the pager moves to 3.
        click(byText(shadowOf(app()).getLatestPopupWindow().getContentView(), "购物"));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    /** J8: search by keyword in the city; an empty keyword is refused. */
    @Test
    public void searchDiscounts() {
        MainActivity main = main();
        click(home(main, 1).findViewById(R.id.ll_search));
        DisSearchActivity search = follow(main, DisSearchActivity.class);
        // Search with an empty box only shows the toast.
        click(search.findViewById(R.id.tv_search));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("火锅");
        click(search.findViewById(R.id.tv_search));
        RefreshListView rfl = search.findViewById(R.id.rfl);
        waitFor(() -> !rfl.isRefreshing());
        assertTrue(rows(rfl.getListView()).contains("工作日午市锅底半价"));
        assertFalse(rows(rfl.getListView()).contains(FISH));
    }

    /** J9: a row opens its detail: title by type, prices, merchant, pictures, countdown; the comments tab, past 10. */
    @Test
    public void discountDetail() {
        // Twenty comments are posted, so the detail's comment list holds two pages of ten followed
        // by an empty third.
        loginAs("13900000031");
        for (int i = 0; i < 20; i++) {
            post(DefaultResponse.class, "/comment/save", "companyId", 1, "content", "第" + i + "条", "credit", 5, "service", 5);
        }
        MainActivity main = main();
        View head = detail(main, list(page(main, 1)), FISH);
        assertEquals("特价详情", text(head, R.id.tv_title));
        assertEquals("原价:128", text(head, R.id.tv_tj_yj));
        assertEquals("现价:88", text(head, R.id.tv_tj_xj));
        assertEquals("汉街小馆", text(head, R.id.tv_name));
        assertEquals("10:00-22:00", text(head, R.id.tv_time));
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv_img1).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.iv_img2).getVisibility());
        // tv_person, the share count, is hidden for a 特价 offer and shown only for free gifts.
        assertEquals(View.GONE, head.findViewById(R.id.tv_person).getVisibility());
        waitFor(() -> text(head, R.id.tv_jz).equals("距离优惠结束还剩"));
        Activity detail = (Activity) head.getContext();
        // the first comment page has come while the info tab shows
        waitFor(() -> detail.findViewById(R.id.load_more_layout).getVisibility() == View.VISIBLE);
        // rl_pl switches to the comments tab, which shows the bottom bar ll_bom.
        click(head.findViewById(R.id.rl_pl));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bom).getVisibility());
        assertTrue(text(head, R.id.tv_pl).matches("评论\\(\\d+条\\)"));
        // scrolled to the end: the next 10, then an empty page that leaves them uncovered
        ExpandableListView lv = detail.findViewById(R.id.listview);
        // Each comment is one group of the expandable list, so the first page gives ten groups.
        assertEquals(10, lv.getExpandableListAdapter().getGroupCount());
        scrollToEnd(lv);
        waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 20);
        scrollToEnd(lv);
        waitFor(() -> text(lv, R.id.load_more).equals("没有更多了"));
        // The empty third page must not show the empty view over the twenty comments already
        // listed.
        assertEquals(View.GONE, detail.findViewById(R.id.empty_view).getVisibility());
        // after a pull, a next page that fails (offline) ends its loading
        RefreshExpandleListView rfl = detail.findViewById(R.id.rfl);
        // onRefresh is called directly after setRefreshing(true), standing in for a pull; the
        // footer becomes INVISIBLE once the refreshed first page has arrived.
        rfl.getSwip().setRefreshing(true);
        ((DisDetailActivity) detail).onRefresh();
        View footer = detail.findViewById(R.id.load_more_layout);
        waitFor(() -> !rfl.isRefreshing() && footer.getVisibility() == View.INVISIBLE);
        // Fetching the next page offline fails, and that failure must still end the loading, with
        // 没有更多了 and a visible footer.
        offline(() -> scrollToEnd(lv));
        waitFor(() -> text(lv, R.id.load_more).equals("没有更多了") && footer.getVisibility() == View.VISIBLE);
    }

    /** J9: an offer with no comments: 评论 and a pull leave the offer uncovered; 商家信息 answers a finger. */
    @Test
    @Config(qualifiers = "h640dp")
    public void discountWithoutComments() {
        // The 640dp height on this test sets the window size in which touch() later locates rl_yh.
        MainActivity main = main();
        View head = detail(main, list(page(main, 1)), NOODLES);
        DisDetailActivity detail = (DisDetailActivity) head.getContext();
        click(head.findViewById(R.id.rl_pl));
        // An offer with no comments shows a count of zero.
        assertEquals("评论(0条)", text(head, R.id.tv_pl));
        RefreshExpandleListView rfl = detail.findViewById(R.id.rfl);
        rfl.getSwip().setRefreshing(true);
        detail.onRefresh();
        waitFor(() -> !rfl.isRefreshing());
        assertEquals(View.GONE, detail.findViewById(R.id.empty_view).getVisibility());
        // touch delivers a real down and up at the centre of rl_yh through the window; going back
        // to the info tab hides ll_bom.
        touch(head.findViewById(R.id.rl_yh));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bom).getVisibility());
    }

    /** The detail's comment list: one ask per load; none, and no pull, once switched off. */
    @Test
    public void commentListAsksOnceAndObeysItsSwitches() {
        MainActivity main = main();
        Activity detail = (Activity) detail(main, list(page(main, 1)), NOODLES).getContext();
        // A visible footer means the first comment page has arrived, so the counting below starts
        // from a settled list.
        waitFor(() -> detail.findViewById(R.id.load_more_layout).getVisibility() == View.VISIBLE);
        RefreshExpandleListView rfl = detail.findViewById(R.id.rfl);
        int[] asked = {0};
        rfl.setOnLoadMoreListener(v -> asked[0]++);
        rfl.setHasMoreData(true);
        scrollToEnd(rfl.getListView());
        scrollToEnd(rfl.getListView()); // while the first load runs
        assertEquals(1, asked[0]);
        rfl.setHasMoreData(true);
        rfl.setLoadMoreEnabled(false);
        scrollToEnd(rfl.getListView());
        assertEquals(1, asked[0]);
        rfl.setPullRefreshEnabled(false);
        // setSelection(0) and an idle looper bring the list to the top, where a disabled pull must
        // keep the swipe layout disabled.
        rfl.getListView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rfl.getSwip().isEnabled());
    }

    /** TimeDown: the whole days left, then hours and minutes. */
    @Test
    public void timeDownShowsDaysLeft() {
        TextView d = new TextView(app()), h = new TextView(app()), m = new TextView(app());
        // ((40×24+5)×60+7)×60000 = 3,474,420,000 ms is 40 days, 5 hours and 7 minutes; this
        // exceeds the int range, so the L suffix keeps the arithmetic in long. Hours and minutes
        // are shown with two digits.
        new TimeDown(d, h, m, 0).onTick(((40 * 24 + 5) * 60 + 7) * 60000L);
        assertEquals("40 05 07", d.getText() + " " + h.getText() + " " + m.getText());
    }

    /** J10: collecting needs a login; then the icon toggles and My collections follows. */
    @Test
    public void collectAndUncollect() {
        MainActivity main = main();
        ImageView coll = ((Activity) detail(main, list(page(main, 1)), FISH).getContext()).findViewById(R.id.iv_coll);
        // Before login, the tap must bring up the login prompt; assertLoginPrompt declines it.
        click(coll);
        assertLoginPrompt();
        loginAs("13900000008");
        click(coll);
        // drawn gives the resource the icon was created from, so the wait ends when the icon
        // changes to the selected one.
        waitFor(() -> drawn(coll) == R.drawable.zan_sel);
        // collected opens My collections from the Me tab, so the collection is checked as the list
        // shows it.
        assertTrue(collected(main).contains(FISH));
        click(coll);
        waitFor(() -> drawn(coll) == R.drawable.zan_nor);
        assertFalse(collected(main).contains(FISH));
    }

    /** J11: liking needs a login; then the icon toggles and the server keeps it. */
    @Test
    public void likeAndUnlike() {
        MainActivity main = main();
        ListView lv = list(page(main, 1));
        ImageView zan = ((Activity) detail(main, lv, NOODLES).getContext()).findViewById(R.id.iv_zan);
        click(zan);
        assertLoginPrompt();
        loginAs("13900000008");
        click(zan);
        waitFor(() -> drawn(zan) == R.drawable.dz_red);
        // A second detail opened from the list reads its state afresh, so the red icon shows the
        // like was kept.
        ImageView again = ((Activity) detail(main, lv, NOODLES).getContext()).findViewById(R.id.iv_zan);
        assertEquals(R.drawable.dz_red, drawn(again));
        click(again);
        waitFor(() -> drawn(again) == R.drawable.dz_white);
    }

    /** J14: the phone asks for the CALL permission, then dials the merchant; refused, nothing is dialled. */
    @Test
    public void callTheMerchant() {
        MainActivity main = main();
        View head = detail(main, list(page(main, 1)), FISH);
        Activity detail = (Activity) head.getContext();
        click(head.findViewById(R.id.iv_phone));
        // Refusing the permission starts nothing; granting it on the second tap leads to an
        // ACTION_CALL intent with a tel: URI.
        answer(detail, Permission.CALL, false);
        assertNull(shadowOf(detail).getNextStartedActivity());
        click(head.findViewById(R.id.iv_phone));
        answer(detail, Permission.CALL, true);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:027-55501001", dial.getData().toString());
        // before the detail has come (offline, it cannot), the phone dials nothing
        Activity[] blank = new Activity[1];
        // Opened offline, the detail has no data, and its phone tap must start no activity.
        offline(() -> blank[0] = open("1"));
        click(blank[0].findViewById(R.id.iv_phone));
        assertNull(shadowOf(blank[0]).getNextStartedActivity());
    }

    /** J9: an offer that ends while its detail is open turns to 优惠已过期. */
    @Test
    public void offerEndsWhileOpen() {
        loginAs("13900000002");
        long now = System.currentTimeMillis();
        // An ONSALE offer that started a minute ago and ends 15 seconds from now is posted.
        post(DefaultResponse.class, "/discount/save", "type", "ONSALE", "content", "打烊特价",
                "startTime", "" + (now - 60000), "endTime", "" + (now + 15000));
        // The offer's id is read from a search by companyName, and its detail is opened directly
        // with that id.
        View head = header(open("" + post(Discout.class, "/discount/search", "companyName", "打烊特价").getData().get(0).getDiscountId())
                .findViewById(R.id.listview));
        waitFor(() -> text(head, R.id.tv_jz).equals("距离优惠结束还剩"));
        // The countdown is first seen running; the test then waits past now plus 8 s and until the
        // label reads 优惠已过期.
        waitFor(() -> System.currentTimeMillis() > now + 8000);
        waitFor(() -> text(head, R.id.tv_jz).equals("优惠已过期"));
    }

    /** J15: the address opens a map at the merchant's point, labelled with the address. */
    @Test
    public void navigateToTheAddress() {
        MainActivity main = main();
        View head = detail(main, list(page(main, 1)), FISH);
        click(head.findViewById(R.id.tv_address));
        Intent map = shadowOf((Activity) head.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Uri.decode undoes the escaping so that the label can be compared as shown; the form is
        // geo:lat,lng?q=lat,lng(address).
        assertEquals("geo:30.5598,114.3372?q=30.5598,114.3372(楚河汉街东区12号)", Uri.decode(map.getData().toString()));
    }

    /** J16: 其他优惠 lists the same merchant's discounts; back from one of them, the first one's countdown runs. */
    @Test
    public void merchantsOtherDiscounts() {
        MainActivity main = main();
        ListView home = list(page(main, 1));
        int at = at(home, FISH);
        // The detail's controller is built by hand from the started intent, so the test can pause
        // and resume it as the stack would.
        home.performItemClick(home.getAdapter().getView(at, null, home), at, at);
        ActivityController<DisDetailActivity> first = Robolectric.buildActivity(DisDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View head = header(first.get().findViewById(R.id.listview));
        waitFor(() -> text(head, R.id.tv_jz).equals("距离优惠结束还剩"));
        click(head.findViewById(R.id.tv_other));
        // The first detail is paused, as when another screen covers it, before 其他优惠 opens.
        first.pause();
        OtherPubActivity other = follow(first.get(), OtherPubActivity.class);
        RefreshListView rfl = other.findViewById(R.id.rfl);
        waitFor(() -> !rfl.isRefreshing());
        assertTrue(rows(rfl.getListView()).containsAll(Arrays.asList(FISH, "转发3位好友助力，免费领取莲藕排骨汤一份")));
        assertFalse(rows(rfl.getListView()).contains(NOODLES));
        ListView lv = rfl.getListView();
        int i = at(lv, FISH);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        ActivityController<DisDetailActivity> second = Robolectric.buildActivity(DisDetailActivity.class,
                shadowOf(other).getNextStartedActivity()).setup();
        View head2 = header(second.get().findViewById(R.id.listview));
        waitFor(() -> text(head2, R.id.tv_jz).length() > 0);
        second.pause();
        // The first detail resumes before the second is destroyed; a later change of its tv_time4
        // text shows that its countdown runs again.
        first.resume();
        second.stop().destroy();
        String shown = text(head, R.id.tv_time4);
        waitFor(() -> !text(head, R.id.tv_time4).equals(shown));
    }

    /** J17: the discount's picture opens full screen; saving asks for storage, then writes the picture. */
    @Test
    public void viewAndSavePicture() {
        MainActivity main = main();
        View head = detail(main, list(page(main, 1)), FISH);
        click(head.findViewById(R.id.iv_img1));
        PhotoExpenseDetailActivity photos = follow((Activity) head.getContext(), PhotoExpenseDetailActivity.class);
        // An offer with one picture gives the pager one page.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount());
        File dir = new File(Constants.IMAGE_PATH);
        // The count of files before saving is taken so the check below can require exactly one new
        // non-empty file.
        int before = dir.exists() ? dir.list().length : 0;
        click(photos.findViewById(R.id.save_image));
        // The STORAGE permission is granted, after which the toast confirms the save and the file
        // is written.
        answer(photos, Permission.STORAGE, true);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        waitFor(() -> dir.exists() && Arrays.stream(dir.listFiles()).filter(f -> f.length() > 0).count() == before + 1);
        // pictures given by id alone have no address to save from
        PhotoExpenseDetailActivity.launch2(main, 0, new ArrayList<>(Arrays.asList(R.drawable.c1)));
        assertEquals(View.GONE, follow(main, PhotoExpenseDetailActivity.class).findViewById(R.id.save_image).getVisibility());
    }

    /** ChanelManageActivity, from its launch(): the channel manager view, fed and heard by the screen. */
    @Test
    public void channelManagerScreen() {
        MainActivity main = main();
        ChanelManageActivity.launch(main);
        ChanelManageActivity screen = follow(main, ChanelManageActivity.class);
        View cmv = screen.findViewById(R.id.cmv);
        // The manager view opened on its own screen shows these three texts in this order.
        assertEquals(Arrays.asList("我的频道", "编辑", "其他频道（点击添加）"), texts(cmv));
        click(byText(cmv, "编辑"));
        click(byText(cmv, "完成"));
        // Tapping 编辑 and then 完成 leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A tap, after the looper has idled (ButterKnife ignores a tap until then). */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here.
        assertTrue(v.performClick());
    }

    /** A finger's tap on v, given to its window as the screen would give it. */
    private static void touch(View v) {
        // getLocationInWindow gives the top-left in window coordinates; adding half the size gives
        // the centre, so a 360×100 view at (0,300) is touched at (180,350).
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // The events go to the root view, so the hierarchy routes them by position as it would a
        // finger; up comes 50 ms after down.
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, once the home tab has listed its first channel. */
    private static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible before the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> loaded(page(main, 1)));
        return main;
    }

    /** The view of the home tab with that fgType. */
    private static View home(MainActivity main, int fgType) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by the int argument under Constants.ACTIVITY_KEY_ID; null is
            // returned while no matching fragment exists.
            if (f instanceof HomeFragment && f.getArguments().getInt(Constants.ACTIVITY_KEY_ID) == fgType) {
                return f.getView();
            }
        }
        return null;
    }

    /** The channel page that home tab shows. */
    private static HomePageFragment page(MainActivity main, int fgType) {
        View home = home(main, fgType);
        // Each step tolerates null because this runs inside waitFor conditions before the tab,
        // pager or adapter may exist; the page returned is the pager's current item.
        ViewPager pager = home == null ? null : home.findViewById(R.id.pager);
        return pager == null || pager.getAdapter() == null ? null
                : (HomePageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static boolean loaded(Fragment page) {
        // True only when the page exists, has a view and its RefreshListView is not refreshing; a
        // null page gives false.
        return page != null && page.getView() != null && !((RefreshListView) page.getView().findViewById(R.id.rfl)).isRefreshing();
    }

    private static ListView list(Fragment page) {
        return ((RefreshListView) page.getView().findViewById(R.id.rfl)).getListView();
    }

    private static View header(ListView lv) {
        // Position 0 is the list header, and the wrapping adapter returns the header view itself.
        return lv.getAdapter().getView(0, null, lv);
    }

    /** The contents of the list's rows, as shown. */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        // Only positions between the headers and the footers are read, each rendered fresh; one
        // header, three rows and one footer give a count of 5 and positions 1 to 3.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_content));
        }
        return out;
    }

    /** The list position of the row showing content. */
    private static int at(ListView lv, String content) {
        int i = rows(lv).indexOf(content);
        assertTrue(content + " not listed", i >= 0);
        // The header count is added back to turn an index in rows() into a list position: a third
        // row at index 2 becomes position 3 with one header.
        return i + lv.getHeaderViewsCount();
    }

    private static Discout.DataBean item(ListView lv, int position) {
        // getItemAtPosition counts the headers, so position 1 is the first row.
        return (Discout.DataBean) lv.getItemAtPosition(position);
    }

    private static String kind(HomePageFragment page) {
        // The channel name is the parent of the classify passed to the page under "kinds".
        return ((Index.DataBean.ClassifyListBean) page.getArguments().getSerializable("kinds")).getParent().getName();
    }

    /** Taps the row showing content and returns the detail's header once it has loaded. */
    private static View detail(Activity from, ListView lv, String content) {
        int i = at(lv, content);
        // The row is clicked at its list position; follow then picks up the DisDetailActivity that
        // was started, and the wait ends when its header shows the tapped content.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        View head = header(follow(from, DisDetailActivity.class).findViewById(R.id.listview));
        waitFor(() -> text(head, R.id.tv_content).equals(content));
        return head;
    }

    /** The detail of the offer with that id, opened directly. */
    private static Activity open(String id) {
        // The detail is built directly from an intent carrying the id under
        // Constants.ACTIVITY_KEY_ID, without a list tap.
        return Robolectric.buildActivity(DisDetailActivity.class, new Intent(app(), DisDetailActivity.class)
                .putExtra(Constants.ACTIVITY_KEY_ID, id)).setup().get();
    }

    /** Follows the chooser `from` opened and taps the region named. */
    private static CityChooseActivity pick(Activity from, String name) {
        CityChooseActivity chooser = follow(from, CityChooseActivity.class);
        ListView lv = chooser.findViewById(R.id.listview);
        // The wait ends once the chooser lists more than one entry; a name it does not list fails
        // the test with an AssertionError.
        waitFor(() -> lv.getCount() > 1);
        for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(row, R.id.tv_name))) {
                lv.performItemClick(row, i, i);
                return chooser;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Hands what the chooser returned to the screen that opened it, as the system would. */
    private static void back(Activity opener, Activity chooser) {
        // The chooser must have finished; its result code and intent are then delivered to the
        // opener for the request matching the chooser's intent.
        assertTrue(chooser.isFinishing());
        shadowOf(opener).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
    }

    /** Taps the entry of the popup menu shown last. */
    private static void choose(String entry) {
        // The entries are matched against the adapter's items by equals, so the menu's items must
        // be the shown strings.
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_infos);
        int i = 0;
        while (!entry.equals(menu.getAdapter().getItem(i))) {
            i++;
        }
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
    }

    /** Answers the permission screen `from` opened. */
    private static void answer(Activity from, String[] permissions, boolean grant) {
        PermissionActivity ask = follow(from, PermissionActivity.class);
        // The system dialog the screen started is taken off the queue, so later
        // getNextStartedActivity checks see only the app's own starts.
        shadowOf(ask).getNextStartedActivity(); // the system's dialog
        if (grant) {
            shadowOf(app()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, one result for
        // each requested permission.
        Arrays.fill(results, grant ? 0 : -1);
        ask.onRequestPermissionsResult(11, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLoginPrompt() {
        // The latest dialog must be showing the login question; its negative button declines, and
        // the looper is idled so the dismissal takes effect.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您还没有登录，现在去登录？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawn(ImageView v) {
        // The shadow records the resource id the drawable was created from, which is compared with
        // R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** My collections, opened from the Me tab. */
    private static List<String> collected(MainActivity main) {
        click(main.findViewById(R.id.tv_tab_me));
        // The wait ends once the Me tab's view holds tv_wdsc, which is then tapped to open My
        // collections.
        waitFor(() -> main.findViewById(R.id.tv_wdsc) != null);
        click(main.findViewById(R.id.tv_wdsc));
        RefreshListView rfl = follow(main, MyCollActivity.class).findViewById(R.id.rfl);
        waitFor(() -> !rfl.isRefreshing());
        return rows(rfl.getListView());
    }

    private static String text(View root, int id) {
        // Fails when no view under root has that id or when the view found is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under root, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Depth-first, each view's own text before its children's; any TextView subclass, such as
        // a button or an EditText, counts.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static View byText(View root, String text) {
        // Returns the first match in depth-first order, or null when none matches, so a click on
        // the result then fails.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Covers the comment bar on an offer's detail screen, the avatar taken with the camera, and the
 * two comment lists opened from the Me tab, all against the StubServer under Robolectric. Tests
 * seed comments through call to /comment/save, then open screens from MainActivity. Picture
 * choices are answered by pick, which writes small PNG files and hands them back through
 * PicActivity's result. List rows are found by their exact text with row, which scrolls each
 * position into view, and tapped with tap. The detail screen and both list screens share the ids
 * listview, et_com_content, tv_send and ll_bom, so the helpers serve all three.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.entity.Comment;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.fragment.MeFragment;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.ui.MyComActivity;
import com.melbetia.discount.ui.MyComActivity2;
import com.melbetia.discount.ui.PicActivity;
import com.melbetia.discount.util.FileUtils;
import com.melbetia.discount.view.ptf.RefreshExpandleListView;
import com.melbetia.discount.view.ptf.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 comments with pictures and replies, J28 the avatar, J37 my shop's comments, J38 my comments. */

public class CommentTest extends AppTest {

    @Test
    public void j12CommentWithPicturesThenReply() {
        // Logged in first so the seeded comment belongs to this user.
        loginAs("13900000022");
        // the first offer is 江汉路老火锅's; it has a comment before the screen opens
        call(new HttpBuilder("/comment/save").Params("companyId", 3).Params("content", "先来一条")
                .Params("credit", 5).Params("service", 5), DefaultResponse.class);
        // Opens on the comment tab with the reply bar visible.
        DisDetailActivity detail = openFirstDiscount();
        // Starts PicActivity, which pick answers next.
        detail.findViewById(R.id.iv_imgs).performClick();
        pick(detail, 2);
        // The picture strip appears once pictures are picked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rcy_imgs).getVisibility());
        edit(detail).setText("环境不错，味道很好");
        // Sending uploads the pictures and then posts the comment; row waits until the new comment
        // is listed.
        detail.findViewById(R.id.tv_send).performClick();
        row(detail, "环境不错，味道很好");
        // the emptied picture strip hides with its divider; 评论 again keeps the new comment
        assertEquals(View.GONE, detail.findViewById(R.id.rcy_imgs).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.v_lines).getVisibility());
        // Tapping the comment tab again reloads the list from the server.
        detail.findViewById(R.id.rl_pl).performClick();
        View row = row(detail, "环境不错，味道很好");
        assertEquals("用户0022", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // the ratings start at 5 and are sent with the comment
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_star).getVisibility());
        LinearLayout pics = row.findViewById(R.id.ll_pics);
        assertEquals(2, pics.getChildCount());
        // Thumbnails load asynchronously, so the second one is awaited rather than checked at
        // once.
        waitFor(() -> ((ImageView) pics.getChildAt(1)).getDrawable() != null);
        // reply: tapping the comment prefills @name:, which alone is taken off
        tap(row);
        edit(detail).append("明早8:30开门吗");
        // The prefix is "@" plus the commenter's name plus ":", with the typed text after it.
        assertEquals("@用户0022:明早8:30开门吗", edit(detail).getText().toString());
        // Lets posted work finish, such as ButterKnife re-enabling clicks, so the next click is
        // not swallowed.
        idle();
        detail.findViewById(R.id.tv_send).performClick();
        // Reply rows read replier, 回复, the replied-to name, a full-width colon and the text; here
        // the user replies to their own comment.
        row(detail, "用户0022 回复 用户0022：明早8:30开门吗");
        // the next comment is no reply and keeps its picture
        detail.findViewById(R.id.iv_imgs).performClick();
        pick(detail, 1);
        edit(detail).setText("又来了");
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals(1, ((LinearLayout) row(detail, "又来了").findViewById(R.id.ll_pics)).getChildCount());
        // the session lapses after the first of two pictures went up; logged in again, a comment has only its own
        detail.findViewById(R.id.iv_imgs).performClick();
        pick(detail, 2);
        edit(detail).setText("再来一次");
        detail.findViewById(R.id.tv_send).performClick();
        // From here on the stored token is one the server refuses, so the upload ends with the
        // session-expired toast.
        Kvutil.saveString("token", "lapsed");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // the failed upload keeps the text for another try
        assertEquals("再来一次", edit(detail).getText().toString());
        // A fresh login and a fresh detail screen; the new comment must carry one picture, none
        // left over from the failed attempt.
        loginAs("13900000022");
        detail = openFirstDiscount();
        detail.findViewById(R.id.iv_imgs).performClick();
        pick(detail, 1);
        edit(detail).setText("再来一次");
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals(1, ((LinearLayout) row(detail, "再来一次").findViewById(R.id.ll_pics)).getChildCount());
    }

    @Test
    public void j12ChecksLoginTextAndFivePictures() {
        // Not logged in here, so sending asks to log in instead of checking the text.
        DisDetailActivity detail = openFirstDiscount();
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("您还没有登录，现在去登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        loginAs("13900000023");
        // Lets the dialog's posted work settle before the next click.
        idle();
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        idle();
        detail.findViewById(R.id.iv_imgs).performClick();
        // Six are picked at once; only five are kept.
        pick(detail, 6);
        // the picker keeps 5; a sixth is refused
        detail.findViewById(R.id.iv_imgs).performClick();
        assertEquals("最多只能选择5张照片", ShadowToast.getTextOfLatestToast());
        // The refused tap starts no PicActivity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void j28AvatarFromCamera() throws IOException {
        // A new account has an empty portrait.
        User me = loginAs("13900000024");
        assertEquals("", me.getData().getPortrait());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView head = meTab(main, "用户0024").findViewById(R.id.iv_head);
        head.performClick();
        Intent toPic = shadowOf(main).getNextStartedActivity();
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, toPic).setup().get();
        pic.findViewById(R.id.tv_take_pic).performClick();
        Intent camera = shadowOf(pic).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to this Uri; the test writes a blue PNG to the cache file
        // named by its last path segment.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(FileUtils.getCacheFile(app(), out.getLastPathSegment()))) {
            png(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // PicActivity finishes on the camera result, and its result is then handed to main as the
        // system would.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(pic.isFinishing());
        shadowOf(main).receiveResult(toPic, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
        waitFor(() -> head.getDrawable() != null);
        // The portrait the server now stores lies under its files/ path, so the photo was
        // uploaded.
        String portrait = call(new HttpBuilder("/user/info"), User.class).getData().getPortrait();
        assertTrue(portrait, portrait.startsWith(server.baseUrl() + "files/"));
    }

    @Test
    public void j37ShopOwnerRepliesToComment() {
        loginAs("13900000025");
        // i runs 1 to 9, giving nine comments; the one below makes ten.
        for (int i = 1; i < 10; i++) {
            call(new HttpBuilder("/comment/save").Params("companyId", 2).Params("content", "第" + i + "碗")
                    .Params("credit", 5).Params("service", 4), DefaultResponse.class);
        }
        // This one is tied to offer 3 as well as to shop 2.
        call(new HttpBuilder("/comment/save").Params("companyId", 2).Params("content", "热干面很地道")
                .Params("credit", 5).Params("service", 4).Params("discountId", 3), DefaultResponse.class);
        // The owner of shop 2; its name is the replier's name in the reply rows.
        String shop = loginAs("13900000002").getData().getName();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main, shop).findViewById(R.id.ll_pl).performClick();
        MyComActivity com = follow(main, MyComActivity.class);
        // Tapping a customer's comment opens the reply bar.
        tap(row(com, "热干面很地道"));
        assertEquals(View.VISIBLE, com.findViewById(R.id.ll_bom).getVisibility());
        edit(com).append("欢迎再来");
        com.findViewById(R.id.tv_send).performClick();
        row(com, shop + " 回复 用户0025：欢迎再来");
        // the 10 comments fill a page; the empty next page leaves them uncovered
        ListView list = com.findViewById(R.id.listview);
        scrollToEnd(list);
        // The label changes once the second page comes back empty.
        waitFor(() -> "没有更多了".equals(((TextView) com.findViewById(R.id.load_more)).getText().toString()));
        assertEquals(View.GONE, com.findViewById(R.id.empty_view).getVisibility());
        // the reply prefix alone is not sent; a text of one's own keeps its '@' and ':'
        tap(row(com, "热干面很地道"));
        idle();
        com.findViewById(R.id.tv_send).performClick();
        // The bar still showing means the prefix-only text was not sent.
        assertEquals(View.VISIBLE, com.findViewById(R.id.ll_bom).getVisibility());
        edit(com).setText("周六10:30见@老板");
        idle();
        com.findViewById(R.id.tv_send).performClick();
        row(com, shop + " 回复 用户0025：周六10:30见@老板");
        // offline, a refresh ends
        RefreshExpandleListView rfl = com.findViewById(R.id.rfl);
        // The refresh request goes to a dead port; the spinner must still stop.
        offline(() -> {
            rfl.getSwip().setRefreshing(true);
            com.onRefresh();
        });
        waitFor(() -> !rfl.isRefreshing());
    }

    @Test
    public void j38MyCommentsReplyAndLoadMore() {
        loginAs("13900000026");
        // Eleven comments by this user at shop 3.
        for (int i = 1; i <= 11; i++) {
            call(new HttpBuilder("/comment/save").Params("companyId", 3).Params("content", "第" + i + "次来")
                    .Params("credit", 4).Params("service", 4), DefaultResponse.class);
        }
        String shop = loginAs("13900000003").getData().getName();
        // Page 1 of 10 comes newest first, so item 0 is the eleventh comment.
        Comment.DataBean last = call(new HttpBuilder("/comment/queryV2").Params("companyId", 3).Params("page", 1)
                .Params("pageSize", 10), Comment.class).getData().get(0);
        assertEquals("第11次来", last.getContent());
        // The shop's reply names the comment both as commentId and as replyId.
        call(new HttpBuilder("/comment/save").Params("commentId", last.getId()).Params("replyId", last.getId())
                .Params("content", "感谢支持"), DefaultResponse.class);
        loginAs("13900000026");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        meTab(main, "用户0026").findViewById(R.id.tv_wdfb).performClick();
        MyComActivity2 mine = follow(main, MyComActivity2.class);
        // my own row is refused, the shop's reply opens the reply bar
        tap(row(mine, "第10次来"));
        assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bom).getVisibility());
        tap(row(mine, "感谢支持"));
        assertEquals("@" + shop + ":", edit(mine).getText().toString());
        edit(mine).append("下次还来");
        mine.findViewById(R.id.tv_send).performClick();
        row(mine, "下次还来");
        // load more brings the rest, not the first page again
        ListView list = mine.findViewById(R.id.listview);
        // The first page shows 11 rows before any load more.
        waitFor(() -> list.getAdapter().getCount() == 11);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() > 11);
        Set<Long> ids = new HashSet<>();
        // The last position is left out; 14 rows give 13 ids: 11 comments, the shop's reply and
        // the user's reply.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue("repeated row", ids.add(((Comment.DataBean) list.getAdapter().getItem(i)).getId()));
        }
        assertEquals(13, ids.size());
        // The oldest comment is now reachable, so the second page was appended.
        row(mine, "第1次来");
        // the reply prefix alone is not sent; a text of one's own keeps its '@' and ':'
        tap(row(mine, "感谢支持"));
        idle();
        mine.findViewById(R.id.tv_send).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bom).getVisibility());
        edit(mine).setText("周六10:30见@老板");
        idle();
        mine.findViewById(R.id.tv_send).performClick();
        row(mine, "周六10:30见@老板");
        // offline, a refresh ends
        RefreshListView rfl = mine.findViewById(R.id.rfl);
        offline(() -> {
            rfl.getSwip().setRefreshing(true);
            mine.onRefresh();
        });
        waitFor(() -> !rfl.isRefreshing());
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs all posted main-looper work without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main → the Me tab, once it shows the user's name. */
    private static View meTab(MainActivity main, String name) {
        // Clicks directly, without idling; waitFor runs the looper below.
        main.findViewById(R.id.tv_tab_me).performClick();
        View[] me = new View[1];
        // Keeps the last MeFragment that has a view, and waits until its name field shows name.
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment && f.getView() != null) {
                    me[0] = f.getView();
                }
            }
            return me[0] != null && name.equals(((TextView) me[0].findViewById(R.id.tv_name)).getText().toString());
        });
        // Clears activities started so far, so the next follow sees only the one the test's click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        return me[0];
    }

    /** Main → the first offer on the home tab → its detail, on the comment tab. */
    private static DisDetailActivity openFirstDiscount() {
        // Ready once the location has arrived and the channels have loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's list exists once the location has come and its channels have loaded
        waitFor(() -> main.findViewById(R.id.listview) != null
                && ((ListView) main.findViewById(R.id.listview)).getCount() > 2);
        // Clears earlier starts so follow finds the detail screen.
        shadowOf(main).clearNextStartedActivities();
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        // follow asserts the started activity is the detail screen.
        DisDetailActivity detail = follow(main, DisDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_name);
        // The offer's title arriving shows its info request has answered.
        waitFor(() -> title.getText().length() > 0);
        // the first comment page has come while the info tab shows
        waitFor(() -> detail.findViewById(R.id.load_more_layout).getVisibility() == View.VISIBLE);
        // Switches to the comment tab, where the reply bar must show.
        detail.findViewById(R.id.rl_pl).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bom).getVisibility());
        return detail;
    }

    private static android.widget.EditText edit(Activity a) {
        // The comment field shared by the detail screen and both list screens.
        return a.findViewById(R.id.et_com_content);
    }

    private static Bitmap png(int color) {
        // An 8 by 6 bitmap of one colour, enough to encode as a real PNG.
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Answers from's PicActivity by picking n gallery images, and hands its result back. */
    private static void pick(Activity from, int n) {
        // The last activity from started must be PicActivity, else the build below gets the wrong
        // intent.
        Intent toPic = shadowOf(from).getNextStartedActivity();
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, toPic).setup().get();
        pic.findViewById(R.id.tv_choose).performClick();
        Intent gallery = shadowOf(pic).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ClipData clip = null;
        // File i gets red 40 * i, so for n = 6 it runs 0 to 200, within 0 to 255, and each picture
        // differs.
        for (int i = 0; i < n; i++) {
            File f = new File(app().getFilesDir(), "pick" + i + ".png");
            try (OutputStream o = new FileOutputStream(f)) {
                png(Color.rgb(40 * i, 200, 90)).compress(Bitmap.CompressFormat.PNG, 100, o);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            // ClipData takes its first item in the constructor; later ones are added.
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, data);
        assertTrue(pic.isFinishing());
        // Relays PicActivity's result code and intent to the caller, as the system would.
        shadowOf(from).receiveResult(toPic, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
        idle();
    }

    /** Waits for the row of the screen's list that shows text, scrolled into view. */
    private static View row(Activity a, String text) {
        // Rows exist only while on screen, so each position is selected and laid out before its
        // views are searched.
        ListView list = a.findViewById(R.id.listview);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getCount() && found[0] == null; i++) {
                list.setSelection(i);
                idle();
                found[0] = text(list, text);
            }
            return found[0] != null;
        });
        View v = found[0];
        // Walks up from the matching TextView to the list's direct child, the row view itself.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps a list row: its own click listener, else the list's item click. */
    private static void tap(View row) {
        // performClick returns false when the row has no click listener; then the list's item
        // click is fired for its position.
        if (!row.performClick()) {
            ListView list = (ListView) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null if none.
     */
    private static View text(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = text(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}

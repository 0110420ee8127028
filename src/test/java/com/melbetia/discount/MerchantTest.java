/*
 * Drives the merchant side of the app end to end under Robolectric: each test logs in with a fresh
 * phone, certifies either through the AuthActivity form or by posting straight to
 * /company/approve, then publishes discounts and checks them through the Me tab, MyPubActivity,
 * the message centre and the like and collection lists. Screens are chained by helpers: follow
 * picks up the activity a screen started, answer runs an activity launched for a result and hands
 * its result back, and click insists the control is visible before draining the main looper.
 * Asynchronous network results are awaited with waitFor conditions rather than fixed sleeps,
 * except where a test must prove that nothing happened. The static phones counter is shared by
 * every test in the class, so each call hands out a different number.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.entity.AuthDetail;
import com.melbetia.discount.entity.Circle;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.fragment.MeFragment;
import com.melbetia.discount.fragment.PubFragment;
import com.melbetia.discount.ui.AddressSearchActivity;
import com.melbetia.discount.ui.AddressSearchActivity3;
import com.melbetia.discount.ui.AddressSearchActivity4;
import com.melbetia.discount.ui.AuthActivity;
import com.melbetia.discount.ui.AuthResultActivity;
import com.melbetia.discount.ui.CircleChooseActivity;
import com.melbetia.discount.ui.CityChooseActivity;
import com.melbetia.discount.ui.CollMeActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.ui.KindsSelActivity;
import com.melbetia.discount.ui.MsgActivity;
import com.melbetia.discount.ui.MyPubActivity;
import com.melbetia.discount.ui.PicActivity;
import com.melbetia.discount.ui.PubActivity;
import com.melbetia.discount.ui.QneChooseActivity;
import com.melbetia.discount.ui.ZanMeActivity;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.ptf.RefreshListView;

import org.devio.takephoto.model.TImage;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30-J36: merchant certification, publishing and the shop's pages; the address-search screens
 * (AddressSearchActivity, 3 and 4) from their launch().
 */
public class MerchantTest extends AppTest {
    /**
     * District values sent as "district" in applications and lookups; shops that publish go to the
     * second so their lists stay apart from the certification tests.
     */
    private static final String WUCHANG = "420106", HANGZHOU = "330106";
    /**
     * Never reset, so numbers keep rising across all tests run in one JVM.
     */
    private static int phones;

    /** A phone the server has not seen: logging in with it signs a new user up. */
    private static String newPhone() {
        // The counter is incremented before formatting, so the first call ends in 0001 and the
        // second in 0002; past 9999 the suffix simply grows a digit.
        return String.format("1397700%04d", ++phones);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Me tab, once its user refresh has come back. */
    private static Fragment me() {
        // A new MainActivity is built on every call, so the tab reflects what the server holds now
        // rather than a cached screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_me).performClick();
        // One-element array so the lambda passed to waitFor can store the fragment it finds.
        Fragment[] me = {null};
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me[0] = f;
            // An empty tv_name means the user refresh has not come back yet, so the loop keeps
            // looking until the name is filled in.
            return me[0] != null && !text(me[0], R.id.tv_name).isEmpty();
        });
        return me[0];
    }

    private static <T extends Activity> T follow(Fragment from, Class<T> type) {
        return follow(from.getActivity(), type);
    }

    /** Opens what from started last, lets act work in it until it finishes, and hands its result back. */
    private static <T extends Activity> T answer(Activity from, Class<T> type, Consumer<T> act) {
        // Peeked rather than taken, so the same intent, carrying the request code of
        // startActivityForResult, can be passed to receiveResult after follow has opened the
        // activity.
        Intent asked = shadowOf(from).peekNextStartedActivity();
        T t = follow(from, type);
        act.accept(t);
        // The result code and intent are read only once t is finishing, so a setResult made just
        // before finish() is included.
        waitFor(t::isFinishing);
        // Delivers onActivityResult to from, exactly as if t had returned normally.
        shadowOf(from).receiveResult(asked, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        return t;
    }

    /** Taps button, chooses count pictures in PicActivity and answers the gallery with them. */
    private static void pictures(Activity from, View button, int count) {
        click(button);
        answer(from, PicActivity.class, pic -> {
            pic.findViewById(R.id.tv_choose).performClick();
            // Taking the next started activity consumes the gallery intent; the action check
            // confirms PicActivity asked the system picker instead of the camera.
            Intent gallery = shadowOf(pic).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            ClipData clip = null;
            // The first item creates the ClipData and the rest are appended, so count 2 yields one
            // clip with two images; with count 0 the reply carries no clip at all.
            for (int i = 0; i < count; i++) {
                ClipData.Item item = new ClipData.Item(image());
                if (clip == null) clip = new ClipData("", new String[]{"image/png"}, item);
                else clip.addItem(item);
            }
            Intent picked = new Intent();
            picked.setClipData(clip);
            // RESULT_OK with the clip is what PicActivity gets back from the gallery; answer then
            // waits for PicActivity to finish and forwards its own result to from.
            shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, picked);
        });
    }

    private static Uri image() {
        try {
            // A new temp file in the app cache for every call, so two pictures in one batch never
            // share a URI.
            File f = File.createTempFile("pic", ".png", app().getCacheDir());
            // The relative path only resolves when tests run from the module directory.
            Files.copy(Paths.get("src/main/res/drawable/c1.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Uri.fromFile(f);
        } catch (IOException e) {
            // Wrapped unchecked so image() can be called inside lambdas and loops without a throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    /** The list's row that shows text, once it does. */
    private static int row(ListView list, String text) {
        // -1 stands for not found yet; waitFor keeps rescanning until the adapter holds a matching
        // row.
        int[] at = {-1};
        waitFor(() -> {
            // Stops at the first match, so for rows showing "a" and "xa" a search for "a" returns
            // 0.
            for (int i = 0; i < list.getCount() && at[0] < 0; i++) {
                // A null convertView makes the adapter inflate a fresh row, so rows that are not
                // on screen are checked too.
                if (shows(list.getAdapter().getView(i, null, list), text)) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    private static boolean shows(View v, String text) {
        // A substring check, so a row showing a longer text that contains text still counts;
        // EditText and Button are TextViews and match as well.
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
        // Depth first through every child group; any other kind of view never matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void tap(ListView list, String text) {
        // Position comes from row, which waits for the row to appear; the view argument is null
        // and the id 0.
        list.performItemClick(null, row(list, text), 0);
    }

    private static ListView list(Activity a) {
        // RefreshListView wraps the ListView that holds the adapter.
        return ((RefreshListView) a.findViewById(R.id.rfl)).getListView();
    }

    /**
     * Sets the text directly, without focus or key events; any TextWatcher on the field still sees
     * the change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Fragment f, int id) {
        // f.getView() is null until the fragment has created its view, so callers first wait for
        // the fragment to be up.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static void click(Fragment f, int id) {
        click(f.getView().findViewById(id));
    }

    /** Taps a control the user can see. */
    private static void click(View v) {
        // isShown also needs every ancestor to be visible, so a control inside a GONE layout fails
        // here instead of being tapped silently.
        assertTrue("hidden control", v.isShown());
        v.performClick();
        // Idling the main looper runs work the tap posted, such as starting an activity, showing a
        // dialog or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the form's submit control and sees tip. */
    private static void expect(Activity a, int submit, String tip) {
        click(a, submit);
        // Only the latest toast is compared, so tip must be the last one shown.
        assertEquals(tip, toast());
    }

    /**
     * The logged-in user applies for certification as AuthActivity posts it (type 1 shop, 2 weekend
     * spot), in Wuhan's 武昌区 or, for shops that publish, in Hangzhou, away from the other tests' lists.
     */
    private static void apply(int type, boolean storefront, String district) {
        // One seeded picture URL fills every picture slot.
        String pic = server.baseUrl() + "seed/shop.png";
        // Type 1 sends category ids 1 and 12, and anything else sends 0 and ""; storefront false
        // leaves storePic empty, which j32 relies on for a refusal whose reason names the missing
        // 门头照.
        post(DefaultResponse.class, "/company/approve", "companyname", "测试小店", "address", "中北路1号",
                "district", district, "phone", "027-55507777", "businesshours", "9:00-21:00",
                "classifyId1", type == 1 ? 1 : 0, "classifyId2", type == 1 ? 12 : "", "type", type,
                "licencePic", pic, "idCardPic", pic, "storePic", storefront ? pic : "",
                "introducePics", new JSONArray().put(pic).put(pic), "latitude", 30.25, "longitude", 120.15,
                "webLink", "https://shop.example/", "publicAccountQRCode", pic, "miniProgramQRCode", pic);
    }

    /** A new user whose complete application the server has approved; returns the phone. */
    private static String merchant(int type, String district) {
        // A fresh phone means a fresh user, so each merchant is a separate shop.
        String phone = newPhone();
        // Logging in first makes the application belong to this new user.
        loginAs(phone);
        apply(type, true, district);
        return phone;
    }

    /** The logged-in merchant publishes a discount running from startDays to endDays from now. */
    private static void publish(String type, String content, int startDays, int endDays) {
        // Days are turned into milliseconds as a long: -30 days is -2,592,000,000 ms, past the int
        // range, which the L suffix keeps from wrapping.
        Object[] kv = {"type", type, "content", content, "activityType", "FULLOFF", "price", "100",
                "discountprice", "80", "freeCount", 5, "assistanceCount", 3,
                "startTime", System.currentTimeMillis() + startDays * 86400000L,
                "endTime", System.currentTimeMillis() + endDays * 86400000L};
        // The array is passed as the varargs key-value list.
        post(DefaultResponse.class, "/discount/save", kv);
    }

    /** Answers the date and time pickers that tapping field opens: days from today, at hour:00. */
    private static void pickTime(Activity a, int field, int days, int hour) {
        click(a, field);
        // Calendar.add rolls over months and years, and negative days go back, as j33 does with
        // -1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, matching what DatePickerDialog.updateDate expects.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The date must be confirmed and the looper idled before the next lookup, because the time
        // dialog only appears after the date is picked.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the latest dialog is the time picker the date confirmation opened.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add cell of a FilesView's picture grid. */
    private static View addCell(Activity a) {
        RecyclerView grid = a.findViewById(R.id.rv_pic);
        // The add cell is the last adapter position; after two pictures there are three items and
        // the cell sits at index 2, and the wait lasts until the RecyclerView has laid that holder
        // out.
        waitFor(() -> grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1) != null);
        return grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_pic);
    }

    /** MyPubActivity's tab i (进行中, 未开始, 已过期) once its list has loaded. */
    private static RefreshListView tab(MyPubActivity mine, int i) {
        ViewPager pager = mine.findViewById(R.id.pager);
        // Idling after the page switch lets the pager attach the page before its view is read.
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        RefreshListView rfl = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rfl);
        // Waits for the page's load to end, so the rows it shows are the server's.
        waitFor(() -> !rfl.isRefreshing());
        return rfl;
    }

    /** The form's 详细地址 -> AddressSearchActivity: searches place and picks it. */
    private static void address(AuthActivity auth, String place) {
        // tv_detail only opens the search once a district has been chosen; without one it toasts
        // 请选择区, as j30FormChecksInOrder checks.
        click(auth, R.id.tv_detail);
        answer(auth, AddressSearchActivity.class, search -> {
            // Typing and confirming runs the search, and tapping the row that shows place sends
            // the choice back through answer.
            type(search, R.id.tv_content, place);
            click(search, R.id.tv_confirm);
            tap(search.findViewById(R.id.lv_address), place);
        });
    }

    /** Me -> the certified mark -> AuthActivity in edit mode, once it shows the shop named name. */
    private static AuthActivity editForm(String name) {
        Fragment main = me();
        click(main, R.id.iv_auth_type);
        // Clicking the certified mark is what opens AuthActivity for an existing shop.
        AuthActivity auth = follow(main, AuthActivity.class);
        // The form loads its data from the server, so the wait ends only when the expected shop
        // name is in et_name.
        waitFor(() -> name.equals(text(auth, R.id.et_name)));
        return auth;
    }

    /** Me -> 消息中心 -> the message titled title -> AuthResultActivity. */
    private static AuthResultActivity result(Fragment main, String title) {
        click(main, R.id.iv_msg);
        // Each message opens its own result page; title picks which one.
        MsgActivity msgs = follow(main, MsgActivity.class);
        tap(list(msgs), title);
        return follow(msgs, AuthResultActivity.class);
    }

    @Test
    public void j30CertifyThroughTheForm() {
        loginAs(newPhone());
        Fragment main = me();
        // Before any application the entry reads 立即认证.
        assertEquals("立即认证", text(main, R.id.tv_auth));
        click(main, R.id.rl_auth);
        AuthActivity auth = follow(main, AuthActivity.class);

        // Province, city and district are three nested CityChooseActivity screens; each inner one
        // has to return before the outer one can finish and pass the whole choice back.
        click(auth, R.id.tv_exra);
        answer(auth, CityChooseActivity.class, pro -> {
            tap(list(pro), "湖北省");
            answer(pro, CityChooseActivity.class, city -> {
                tap(list(city), "武汉市");
                answer(city, CityChooseActivity.class, district -> tap(list(district), "武昌区"));
            });
        });
        // The three picked names are joined without separators.
        assertEquals("湖北省武汉市武昌区", text(auth, R.id.tv_exra));

        address(auth, "楚河汉街");
        // The field shows the chosen place's street, 中北路, not the search keyword.
        assertEquals("中北路", text(auth, R.id.tv_detail));

        click(auth, R.id.tv_kinds);
        answer(auth, KindsSelActivity.class, kinds -> {
            ListView lv = kinds.findViewById(R.id.lv_list);
            // The category row is inflated fresh and its inner grid is tapped at position 1, which
            // the next assertion shows is 中餐.
            View food = lv.getAdapter().getView(row(lv, "美食"), null, lv);
            ((GridView) food.findViewById(R.id.grid)).performItemClick(null, 1, 0);
        });
        assertEquals("美食-中餐", text(auth, R.id.tv_kinds));

        click(auth, R.id.tv_circle);
        answer(auth, CircleChooseActivity.class, circles -> tap(list(circles), "楚河汉街"));
        assertEquals("楚河汉街", text(auth, R.id.tv_circle));

        type(auth, R.id.et_name, "汉街茶馆");
        type(auth, R.id.tv_mobile, "027-55506666");
        type(auth, R.id.tv_time, "9:00-21:00");
        // Licence, ID, storefront and the two QR code slots each get one picture.
        for (int id : new int[]{R.id.iv_yyzz, R.id.iv_sfz, R.id.iv_mtz, R.id.iv_gzh, R.id.iv_xcx}) pictures(auth, auth.findViewById(id), 1);
        pictures(auth, addCell(auth), 2);
        // Two introduction pictures plus the add cell make three items.
        assertEquals(3, ((RecyclerView) auth.findViewById(R.id.rv_pic)).getAdapter().getItemCount());

        click(auth, R.id.tv_next);
        // The form finishes itself only after its uploads and the submission are done.
        waitFor(auth::isFinishing);
        assertEquals("提交认证成功,请等待审核", toast());
        // the QR codes after the empty licence slot were uploaded and sent too
        AuthDetail.DataBean sent = post(AuthDetail.class, "/company/detail").getData();
        assertNotEquals("", sent.getPublicAccountQRCode());
        assertNotEquals("", sent.getMiniProgramQRCode());
        // the server approves a complete application at once: Me shows the merchant's entries
        Fragment again = me();
        assertEquals(View.VISIBLE, again.getView().findViewById(R.id.iv_auth_type).getVisibility());
        assertEquals("我的发布", text(again, R.id.tv_wdfb));
    }

    @Test
    public void j30FormChecksInOrder() {
        loginAs(newPhone());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // The detail-address and trade-area pickers both refuse to open before a district is
        // chosen.
        click(auth, R.id.tv_detail);
        assertEquals("请选择区", toast());
        click(auth, R.id.tv_circle);
        assertEquals("请选择区", toast());
        String[] tips = {"请完善详细地址", "请选择所在区", "请填写商家名称", "请选择商家所属分类", "请输入电话", "请选择营业时间"};
        int[] fields = {R.id.tv_detail, R.id.tv_exra, R.id.et_name, R.id.tv_kinds, R.id.tv_mobile, R.id.tv_time};
        for (int i = 0; i < tips.length; i++) {
            expect(auth, R.id.tv_next, tips[i]);
            ((TextView) auth.findViewById(fields[i])).setText("x");
        }
        String[] pics = {"请上传营业执照", "请上传法人手持身份证", "请上传门头照"};
        int[] views = {R.id.iv_yyzz, R.id.iv_sfz, R.id.iv_mtz};
        for (int i = 0; i < pics.length; i++) {
            // Picture checks come only after all text fields pass, one slot at a time.
            expect(auth, R.id.tv_next, pics[i]);
            pictures(auth, auth.findViewById(views[i]), 1);
        }
        // No introduction pictures gives the same tip as too few.
        expect(auth, R.id.tv_next, "请至少传2张介绍图");
        // one intro picture is uploaded, then refused as too few
        pictures(auth, addCell(auth), 1);
        // Cleared so the wait below only matches a toast shown after this submit, once the single
        // picture has been uploaded.
        ShadowToast.reset();
        click(auth, R.id.tv_next);
        waitFor(() -> "请至少传2张介绍图".equals(toast()));
        // Too few pictures keeps the form open.
        assertFalse(auth.isFinishing());
    }

    /** A picture that fails to upload ends the batch as a failure, with what was sent before it. */
    @Test
    public void failedUploadEndsTheBatch() {
        // Calls the multi-file upload directly with one real picture followed by one whose file
        // does not exist.
        loginAs(newPhone());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        List<TImage> pics = new ArrayList<>();
        // The second path names no file, so its upload is the one that fails.
        for (String path : new String[]{image().getPath(), "/gone.png"}) {
            TImage pic = TImage.of(path, TImage.FromType.OTHER);
            // The compress path is set to the same path, so both path fields of each TImage point
            // to one file.
            pic.setCompressPath(path);
            pics.add(pic);
        }
        JSONArray[] sent = {null};
        AppUtil.mutiFileUpload(auth, pics, new AppUtil.MultiFileListener() {
            @Override
            public void uploadFinish(JSONArray ids) {
            }

            @Override
            public void uploadFailure(JSONArray ids) {
                sent[0] = ids;
            }
        });
        waitFor(() -> sent[0] != null);
        // Only the first picture's id comes back with the failure, and uploadFinish is never used.
        assertEquals(1, sent[0].length());
    }

    @Test
    public void j31EditCertifiedData() {
        // A certified shop, so the mark on Me opens the form in edit mode.
        merchant(1, WUCHANG);
        AuthActivity auth = editForm("测试小店");
        assertEquals("湖北省武汉市武昌区", text(auth, R.id.tv_exra));
        assertEquals("美食-中餐", text(auth, R.id.tv_kinds));
        assertEquals("9:00-21:00", text(auth, R.id.tv_time));
        type(auth, R.id.et_name, "改名小馆");
        type(auth, R.id.tv_time, "10:00-22:00");
        address(auth, "楚河汉街");
        click(auth, R.id.tv_next);
        waitFor(auth::isFinishing);
        assertEquals("提交认证成功,请等待审核", toast());
        // the new address's coordinates went with it; website and QR codes stayed
        AuthDetail.DataBean saved = post(AuthDetail.class, "/company/detail").getData();
        // The latitude comes from the newly picked place, not the 30.25 apply posted.
        assertEquals(30.5603, saved.getLatitude(), 1e-6);
        assertEquals("https://shop.example/", saved.getWebLink());
        assertEquals(server.baseUrl() + "seed/shop.png", saved.getMiniProgramQRCode());
        assertEquals(server.baseUrl() + "seed/shop.png", saved.getPublicAccountQRCode());
        // the server kept the change and the merchant stays certified
        assertEquals("10:00-22:00", text(editForm("改名小馆"), R.id.tv_time));
        // a weekend spot's form names its category as the picker does
        merchant(2, WUCHANG);
        assertEquals("周边游", text(editForm("测试小店"), R.id.tv_kinds));
    }

    @Test
    public void j32CertificationResult() {
        loginAs(newPhone());
        // Without a storefront picture the server refuses the application.
        apply(1, false, WUCHANG);
        Fragment main = me();
        // Me shows the refusal and offers to apply again.
        assertEquals("认证失败", text(main, R.id.tv_auth_status));
        assertEquals("重新认证", text(main, R.id.tv_auth));
        AuthResultActivity refused = result(main, "商家认证失败");
        waitFor(() -> "认证状态:认证失败".equals(text(refused, R.id.tv_status)));
        assertEquals("资料不完整，缺少：门头照", text(refused, R.id.tv_reason));
        assertEquals("重新认证", text(refused, R.id.tv_btn_edit));
        // The edit button opens the form while the result page stays open until back is tapped.
        click(refused, R.id.tv_btn_edit);
        follow(refused, AuthActivity.class);
        click(refused, R.id.iv_back);
        assertTrue(refused.isFinishing());

        // Applying again with every picture gets a second message, this time the approval.
        apply(1, true, WUCHANG);
        AuthResultActivity approved = result(me(), "商家认证通过");
        waitFor(() -> "认证状态:认证通过".equals(text(approved, R.id.tv_status)));
        // For an approved application the button just closes the page.
        assertEquals("确定", text(approved, R.id.tv_btn_edit));
        click(approved, R.id.tv_btn_edit);
        assertTrue(approved.isFinishing());
    }

    @Test
    public void j33PublishOnSale() {
        // A type 1 shop may publish, and its publish form hides tv_zmql.
        merchant(1, HANGZHOU);
        Fragment main = me();
        click(main, R.id.tv_pub);
        PubActivity pub = follow(main, PubActivity.class);
        assertEquals(View.GONE, pub.findViewById(R.id.tv_zmql).getVisibility());
        // Chooses the kind that asks for original and current prices.
        click(pub, R.id.tv_tj);
        type(pub, R.id.et_content, "招牌菜特价");
        type(pub, R.id.et_yj, "88");
        type(pub, R.id.et_xj, "68");
        pictures(pub, addCell(pub), 2);
        // Starting yesterday at 8:00 and ending in two days at 20:00 makes the discount running
        // now, so it lands in the first tab.
        pickTime(pub, R.id.ll_start_time, -1, 8);
        pickTime(pub, R.id.ll_end_time, 2, 20);
        click(pub, R.id.tv_pub);
        waitFor(pub::isFinishing);
        assertEquals("发布成功", toast());
        click(main, R.id.tv_wdfb);
        RefreshListView going = tab(follow(main, MyPubActivity.class), 0);
        // row waits until the new discount shows in the list.
        row(going.getListView(), "招牌菜特价");
    }

    @Test
    public void j33PublishChecks() {
        loginAs(newPhone());
        // A user without certification is turned away before PubActivity opens.
        click(me(), R.id.tv_pub);
        assertEquals("请先完成商家认证", toast());

        merchant(1, HANGZHOU);
        Fragment main = me();
        click(main, R.id.tv_pub);
        PubActivity pub = follow(main, PubActivity.class);
        // An empty form fails on the content first.
        expect(pub, R.id.tv_pub, "请输入最新活动");
        // 促销 stays picked through another kind, and so do its tip and hint
        click(pub, R.id.tv_cx);
        click(pub, R.id.tv_tj);
        click(pub, R.id.tv_zxhd);
        assertEquals("请输入您的促销优惠活动详情", ((TextView) pub.findViewById(R.id.et_content)).getHint().toString());
        // The 免费有礼 kind asks for a free count and then an assistance limit.
        click(pub, R.id.tv_mfyl);
        expect(pub, R.id.tv_pub, "请输入免费有礼信息");
        type(pub, R.id.et_content, "到店有礼");
        expect(pub, R.id.tv_pub, "请输入免费数量");
        type(pub, R.id.et_count, "10");
        expect(pub, R.id.tv_pub, "请输入领取助力限制数量");
        // Switching back to the price kind swaps in its own rules: original price, then current
        // price.
        click(pub, R.id.tv_tj);
        expect(pub, R.id.tv_pub, "请输入原价");
        type(pub, R.id.et_yj, "88");
        expect(pub, R.id.tv_pub, "请输入现价");
        type(pub, R.id.et_xj, "68");
        expect(pub, R.id.tv_pub, "请选择开始时间");
        // Starting in two days and ending tomorrow puts the end before the start.
        pickTime(pub, R.id.ll_start_time, 2, 8);
        expect(pub, R.id.tv_pub, "请选择结束时间");
        pickTime(pub, R.id.ll_end_time, 1, 8);
        click(pub, R.id.tv_pub);
        // Waited on rather than asserted at once, because this tip comes up later than the others.
        waitFor(() -> "结束时间必须晚于开始时间".equals(toast()));

        // a weekend spot publishes only 周边游, in a category from QneChooseActivity
        merchant(2, HANGZHOU);
        Fragment spot = me();
        click(spot, R.id.tv_pub);
        PubActivity weekend = follow(spot, PubActivity.class);
        // A weekend spot's form hides the other kinds.
        assertEquals(View.GONE, weekend.findViewById(R.id.tv_zxhd).getVisibility());
        expect(weekend, R.id.tv_pub, "请输入周边游信息");
        type(weekend, R.id.et_content, "周末采摘");
        expect(weekend, R.id.tv_pub, "请选择分类");
        click(weekend, R.id.ll_zmqnr_fl);
        answer(weekend, QneChooseActivity.class, q -> tap(list(q), "农家乐"));
        assertEquals("农家乐", text(weekend, R.id.tv_zmqnr_fl));
        // Starts today at midnight, so the times pass the order check.
        pickTime(weekend, R.id.ll_start_time, 0, 0);
        pickTime(weekend, R.id.ll_end_time, 3, 18);
        click(weekend, R.id.tv_pub);
        waitFor(weekend::isFinishing);
        assertEquals("发布成功", toast());
    }

    @Test
    public void j34MyPublicationsByStatus() {
        // Three discounts: running from yesterday to three days on, starting in two days, and
        // ended twenty days ago, one for each tab in order.
        merchant(1, HANGZHOU);
        publish("ACTIVITY", "满200减30", -1, 3);
        publish("ONSALE", "下周特价", 2, 5);
        publish("FREE", "上月送礼", -30, -20);
        Fragment main = me();
        click(main, R.id.tv_wdfb);
        MyPubActivity mine = follow(main, MyPubActivity.class);
        String[] shown = {"满200减30", "下周特价", "上月送礼"};
        for (int i = 0; i < 3; i++) {
            ListView lv = tab(mine, i).getListView();
            // Each tab holds exactly its own discount at row 0 and nothing else, footers aside.
            assertEquals(0, row(lv, shown[i]));
            assertEquals(1, lv.getCount() - lv.getFooterViewsCount());
        }
        ListView going = tab(mine, 0).getListView();
        // Tapping a running discount opens its detail page, which shows the 满减 details for an
        // ACTIVITY offer.
        tap(going, "满200减30");
        DisDetailActivity detail = follow(mine, DisDetailActivity.class);
        waitFor(() -> shows(detail.getWindow().getDecorView(), "满减详情"));

        RefreshListView waiting = tab(mine, 1);
        // A long press on the only not-started row asks for confirmation, and the dialog's
        // positive button deletes it.
        waiting.getListView().getOnItemLongClickListener().onItemLongClick(waiting.getListView(), null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(waiting::isEmpty);
        // gone on the server too
        PubFragment page = (PubFragment) ((FragmentPagerAdapter) ((ViewPager) mine.findViewById(R.id.pager)).getAdapter()).getItem(1);
        // Marks the list refreshing and calls onRefresh itself, the same as a pull, then waits for
        // the reload to end.
        waiting.setRefreshing(true);
        page.onRefresh();
        waitFor(() -> !waiting.isRefreshing());
        assertTrue(waiting.isEmpty());
    }

    @Test
    public void j35j36WhoLikedAndCollectedMyShop() {
        String shop = merchant(1, HANGZHOU);
        publish("ACTIVITY", "进店送茶", -1, 3);
        // The id of the shop's running discount, read from its GOING list.
        long id = post(Discout.class, "/companyuser/queryPublish", "status", "GOING").getData().get(0).getDiscountId();
        // A second, new user whose name should appear in the shop's lists.
        String fan = loginAs(newPhone()).getData().getName();
        // The fan likes and collects that discount.
        post(DefaultResponse.class, "/discount/star", "id", id, "type", 1);
        post(DefaultResponse.class, "/discount/collection", "id", id, "type", 1);
        // Logged back in as the shop to read its counts.
        loginAs(shop);
        Fragment main = me();
        assertEquals("1", text(main, R.id.tv_dz_count));
        assertEquals("1", text(main, R.id.tv_sc_count));
        click(main, R.id.ll_dz);
        ZanMeActivity likes = follow(main, ZanMeActivity.class);
        // The same row shows both who acted and which discount, for likes here and for collections
        // below.
        assertEquals(row(list(likes), fan), row(list(likes), "进店送茶"));
        click(main, R.id.ll_sc);
        CollMeActivity collections = follow(main, CollMeActivity.class);
        assertEquals(row(list(collections), fan), row(list(collections), "进店送茶"));
    }

    private static CityInfo.DataBean district(String adcode) {
        // Only the adcode is set; that is all the launches below receive.
        CityInfo.DataBean d = new CityInfo.DataBean();
        d.setAdcode(adcode);
        return d;
    }

    @Test
    public void addressSearchPicksInTheDistrictAndSavesNothing() {
        // No login is needed to search.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressSearchActivity.launch(host, district(HANGZHOU));
        AddressSearchActivity search = follow(host, AddressSearchActivity.class);
        assertEquals("地址搜索", text(search, R.id.tv_title));
        type(search, R.id.tv_content, "梅家坞");
        click(search, R.id.tv_confirm);
        ListView found = search.findViewById(R.id.lv_address);
        assertEquals(0, row(found, "梅家坞农家乐"));
        // The search returns exactly one place.
        assertEquals(1, found.getCount());
        // no trade area was saved for the place
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Lists every trade area the server holds for the district.
        for (Circle.DataBean c : post(Circle.class, "/tradearea/queryByDistrict", "district", HANGZHOU).getData()) {
            assertNotEquals("梅家坞农家乐", c.getName());
        }
        click(search, R.id.iv_back);
        assertTrue(search.isFinishing());
    }

    /** The logged-in user's shop name, "" before there is a shop. */
    private static String shopName() {
        // A companyId of 0 means the user has no shop, so there is no detail to fetch.
        if (post(User.class, "/user/info").getData().getCompanyId() == 0) return "";
        return post(AuthDetail.class, "/company/detail").getData().getCompanyname();
    }

    /** Typing a keyword certifies, province by province, the places with pictures it finds. */
    @Test
    public void addressSearchKeywordGoesThroughEveryProvince() {
        loginAs(newPhone());
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressSearchActivity.launch(host, district(HANGZHOU));
        AddressSearchActivity search = follow(host, AddressSearchActivity.class);
        // on past Beijing and the other provinces with none, to 湖南省博物馆 in Hunan
        type(search, R.id.tv_content, "博物馆");
        // Called directly with a count of 3, the length of the keyword.
        search.onTextChanged("博物馆", 0, 0, 3);
        // Waits until the found place has become the logged-in user's shop.
        waitFor(() -> "湖南省博物馆".equals(shopName()));
        // another keyword starts again from the first province
        type(search, R.id.tv_content, "故宫");
        // The second keyword, two characters, gives a count of 2.
        search.onTextChanged("故宫", 0, 0, 2);
        waitFor(() -> "故宫博物院".equals(shopName()));
    }

    @Test
    public void addressSearch3FindsNoThirdPageInThePoiTable() {
        loginAs(newPhone());
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so any toast seen below comes from this activity.
        ShadowToast.reset();
        AddressSearchActivity3.launch(host, district("420100"));
        follow(host, AddressSearchActivity3.class);
        long end = System.currentTimeMillis() + 2000;
        // Nothing is awaited here, so a fixed two seconds gives the activity time to finish its
        // requests.
        waitFor(() -> System.currentTimeMillis() > end);
        // /index answered (no error shown) and page 3 of every classify search is empty: nothing was posted
        assertNull(toast());
        // The user still has no shop, so no application was posted.
        assertEquals(0, post(User.class, "/user/info").getData().getCompanyId());
    }

    @Test
    public void addressSearch4CertifiesAndPublishesWeekendSpots() {
        loginAs(newPhone());
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressSearchActivity4.launch(host, district("420100"));
        follow(host, AddressSearchActivity4.class);
        // Waits until /user/info reports getApporve() as 2.
        waitFor(() -> post(User.class, "/user/info").getData().getApporve() == 2);
        Fragment main = me();
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.iv_auth_type).getVisibility());
        click(main, R.id.tv_wdfb);
        // The offer it published shows in the running tab.
        row(tab(follow(main, MyPubActivity.class), 0).getListView(), "畅想周末，放松身心，有你好玩！");
        // the offers' start and end times go out on a 24-hour clock
        assertEquals("2026-01-5 15:30:00", DateUtils.getTimeFormat(new GregorianCalendar(2026, 0, 5, 15, 30).getTimeInMillis()));
    }
}

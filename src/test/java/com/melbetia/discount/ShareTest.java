/*
 * Drives the app's screens under Robolectric against the server from AppTest to check gift
 * sharing, WeChat and QQ login, merchant scanning, the card wallet, collections, messages and the
 * push alias. Each screen is built through open, which records its controller in opened so
 * closeAll can tear it down after the test, and next follows an activity start the way the system
 * would while keeping the Intent in started for later assertions. Outside callers are played
 * directly: wechatAnswers sends a WeChat response through the SDK's message channel, scan feeds a
 * generated QR image to the capture fragment, and assist fetches the share page over HTTP as a
 * friend's browser would. List screens are read through loaded, row and text, where the adapter's
 * count includes one load-more footer after the data rows.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.entity.Msg;
import com.melbetia.discount.entity.MyCard;
import com.melbetia.discount.entity.ShareInfo;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.ui.BindActivity;
import com.melbetia.discount.ui.CodeActivity;
import com.melbetia.discount.ui.DisDetailActivity;
import com.melbetia.discount.ui.LoginActivity;
import com.melbetia.discount.ui.MsgActivity;
import com.melbetia.discount.ui.MyCardActivity;
import com.melbetia.discount.ui.MyCollActivity;
import com.melbetia.discount.ui.ScanActivity;
import com.melbetia.discount.ui.ShareActivity;
import com.melbetia.discount.view.ptf.RefreshListView;
import com.melbetia.discount.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13, J19, J20, J23-J26, J44: sharing and gifts, WeChat/QQ login, scanning, card wallet, collections, messages, push. */
public class ShareTest extends AppTest {
    /**
     * Every controller built by open, in build order; closeAll tears them all down so no screen
     * from one test stays resumed into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The Intent of the last start that next matched; tests read its extras after next returns,
     * and the QQ test hands it back in receiveResult.
     */
    private Intent started;

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) {
            // Each controller is torn down in its own try, so one that is already destroyed does
            // not keep the later ones from being closed.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    /**
     * A FREE gift's share: once the detail for gift 10 has loaded, tapping its helper text opens
     * the share panel, and choosing WeChat records a shareId link and closes the panel; the WeChat
     * response then brings up the success alert, and the gift shows up as the wallet's only card.
     */
    @Test
    public void shareFreeGiftConfirmsAndLandsInCardWallet() {
        loginAs("13700000013");
        DisDetailActivity detail = open(DisDetailActivity.class, detailOf(10));
        TextView person = detail.findViewById(R.id.tv_person);
        // Clicking only after the expected helper text appears makes sure the detail for gift 10
        // has loaded.
        waitFor(() -> "转发2人即可免费领取".contentEquals(person.getText()));
        person.performClick();
        ShareActivity panel = next(detail, ShareActivity.class);
        panel.findViewById(R.id.tv_share_wx).performClick();
        assertTrue(panel.isFinishing());
        // The last recorded share belongs to this click and must start with the platform name
        // followed by a share link carrying a shareId.
        String shared = ShareAction.getShared().get(ShareAction.getShared().size() - 1);
        assertTrue(shared, shared.startsWith("WEIXIN " + server.baseUrl() + "share/page?shareId="));
        // WeChat reports the share back
        wechatAnswers(new SendMessageToWX.Resp());
        // A fresh Resp has errCode 0, the SDK's success code, so this counts as a completed share.
        assertEquals("分享成功，请去卡包查看领取的礼品", alertText());
        MyCardActivity cards = open(MyCardActivity.class, null);
        // Waits for one card row plus the footer.
        ListView list = loaded(cards, 1);
        assertEquals("转发2位好友助力，免费领取曲奇一份", text(list, 0, R.id.tv_content));
    }

    /**
     * Three cases that must not confirm: discount 1, which is not a FREE gift, shared to QQ, gets
     * no alert even after a successful WeChat response; a FREE gift's share cancelled in WeChat
     * gets no alert either; and the non-FREE share adds nothing to the card wallet.
     */
    @Test
    public void onlyFreeGiftSharesConfirm() {
        loginAs("13700000113");
        DisDetailActivity onSale = open(DisDetailActivity.class, detailOf(1));
        // rl_tj_jg turning visible marks that the on-sale detail has loaded.
        waitFor(() -> onSale.findViewById(R.id.rl_tj_jg).getVisibility() == View.VISIBLE);
        onSale.findViewById(R.id.iv_share).performClick();
        next(onSale, ShareActivity.class).findViewById(R.id.tv_share_qq).performClick();
        String shared = ShareAction.getShared().get(ShareAction.getShared().size() - 1);
        // The space after discountId=1 keeps a longer id such as 10 from matching the same prefix.
        assertTrue(shared, shared.startsWith("QQ " + server.baseUrl() + "share/page?discountId=1 "));
        wechatAnswers(new SendMessageToWX.Resp());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // a FREE gift's share that the user cancelled in WeChat is not confirmed
        DisDetailActivity free = open(DisDetailActivity.class, detailOf(10));
        // Waits until the FREE detail has filled tv_person, so the cancelled response arrives
        // while a free gift is on screen.
        waitFor(() -> ((TextView) free.findViewById(R.id.tv_person)).length() > 0);
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        // ERR_USER_CANCEL is the only difference from the success response sent before.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(cancelled);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // and a non-FREE share leaves the card wallet empty
        assertEquals(0, call(new HttpBuilder("/user/queryUserShare"), MyCard.class).getData().size());
    }

    /**
     * With no WeChat installed the button only shows a toast; the test then plays both responses
     * itself: a denied auth just closes the entry activity, and a granted one with a code and
     * openId makes the login screen start BindActivity and leaves the openId stored.
     */
    @Test
    public void wechatLoginPostsProfileToLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.iv_wx_login).performClick();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // wechatAnswers returns the WXEntryActivity, which must finish whatever the outcome.
        assertTrue(wechatAnswers(denied).isFinishing());
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "authcode19";
        granted.openId = "wx-openid-share19";
        assertTrue(wechatAnswers(granted).isFinishing());
        // /user/loginByWeixin knows no phone for the openid: bind one
        next(login, BindActivity.class);
        assertEquals("wx-openid-share19", UserUtil.getOpenId());
    }

    @Test
    public void qqLoginBindsPhoneThenLogsStraightIn() {
        // The finally block clears this property again, so the openid holds only for this test.
        System.setProperty("discount.qq.openid", "SHARETESTQQ0020");
        try {
            LoginActivity login = open(LoginActivity.class, null);
            login.findViewById(R.id.iv_qq_login).performClick();
            BindActivity bind = next(login, BindActivity.class);
            // Saved here because the later next call replaces started, and receiveResult needs the
            // Intent that started BindActivity.
            Intent toBind = started;
            bind.findViewById(R.id.tv_confirm).performClick();
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
            ((EditText) bind.findViewById(R.id.et_phone)).setText("13700000020");
            // Running the main looper lets the text change be handled before the next click.
            idle();
            bind.findViewById(R.id.tv_confirm).performClick();
            assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
            idle();
            bind.findViewById(R.id.tv_get_code).performClick();
            // lastCode stays null until the server has issued a code for that phone.
            waitFor(() -> server.lastCode("13700000020") != null);
            ((EditText) bind.findViewById(R.id.et_code)).setText(server.lastCode("13700000020"));
            idle();
            bind.findViewById(R.id.tv_confirm).performClick();
            waitFor(bind::isFinishing);
            // Robolectric does not route a finished activity's result back to its caller, so the
            // test hands BindActivity's result code and Intent to the login screen itself.
            shadowOf(login).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
            // After binding, the push alias in the jpush preferences must equal the logged-in
            // user's id.
            assertEquals(UserUtil.getUserId(), app().getSharedPreferences("jpush", 0).getString("alias", null));
            next(login, MainActivity.class);
            assertEquals("QQ0020", call(new HttpBuilder("/user/info"), User.class).getData().getName());
            // the openid is bound now: the next QQ login goes straight in
            LoginActivity again = open(LoginActivity.class, null);
            again.findViewById(R.id.iv_qq_login).performClick();
            next(again, MainActivity.class);
        } finally {
            System.clearProperty("discount.qq.openid");
        }
    }

    /**
     * The customer's share of gift 7 gets one assist, then the merchant account scans its QR: with
     * one assist the claim is refused, after a second it succeeds, and a repeat scan of the same
     * card or a scan of plain text is refused. The gift's detail must then count one taker and
     * show one head, even after a refresh.
     */
    @Test
    public void merchantScansCardToHandOutGift() {
        loginAs("13700000023");
        long shareId = shareOf(7);
        assist(shareId);
        loginAs("13900000004");
        // Camera and location are granted before MainActivity opens, so the scan flow is not held
        // up by a permission request.
        shadowOf(app()).grantPermissions(Permission.CAMERA);
        shadowOf(app()).grantPermissions(Permission.LOCATION);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.iv_scan).performClick();
        ScanActivity scan = next(main, ScanActivity.class);
        // The QR payload is the share id as text, the same text the card wallet's claim code
        // decodes to.
        scan(scan, "" + shareId);
        waitFor(() -> "助力人数不足，暂不能领取".equals(ShadowToast.getTextOfLatestToast()));
        assist(shareId);
        scan(scan, "" + shareId);
        assertEquals("领取成功", alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the scanner is ready again; the same card can't be used twice, nor a code that is no card
        scan(scan, "" + shareId);
        waitFor(() -> "该礼品已领取过了".equals(ShadowToast.getTextOfLatestToast()));
        scan(scan, "hello");
        waitFor(() -> "无效的领奖二维码".equals(ShadowToast.getTextOfLatestToast()));
        // the gift's detail shows its taker once, however often it reloads
        DisDetailActivity detail = open(DisDetailActivity.class, detailOf(7));
        TextView already = detail.findViewById(R.id.tv_already);
        waitFor(() -> "1人已领取".contentEquals(already.getText()));
        // Clearing the text lets the wait below see when the refresh has reloaded, so the head
        // grid is counted after the second load, not the first.
        already.setText("");
        detail.onRefresh();
        waitFor(() -> already.length() > 0);
        assertEquals(1, ((GridView) detail.findViewById(R.id.rcy_heads)).getCount());
    }

    /**
     * Reaches the card wallet through the Me tab, checks the fresh share's progress of 0 of 2
     * assists, decodes the claim QR drawn on CodeActivity back to the share id, and deletes the
     * card by a confirmed long press, which empties the wallet on the server too.
     */
    @Test
    public void cardWalletShowsClaimCodeAndDeletes() throws Exception {
        loginAs("13700000024");
        long shareId = shareOf(10);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_tab_me).performClick();
        // The Me tab's views can be found only once its fragment is in place, so the lookup
        // returns null until then.
        waitFor(() -> main.findViewById(R.id.tv_wdkb) != null);
        main.findViewById(R.id.tv_wdkb).performClick();
        MyCardActivity cards = next(main, MyCardActivity.class);
        ListView list = loaded(cards, 1);
        assertEquals("已助力0/2  助力中", text(list, 0, R.id.tv_progress));
        row(list, 0).findViewById(R.id.tv_code).performClick();
        CodeActivity code = next(cards, CodeActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        // The bitmap's pixels are copied out as ARGB ints, which RGBLuminanceSource turns into
        // grey levels for ZXing's HybridBinarizer and QRCodeReader.
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        assertEquals("" + shareId, new QRCodeReader().decode(image).getText());
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        confirm("确定要删除吗？");
        waitFor(() -> list.getAdapter().getCount() == 1); // the load-more footer stays
        assertEquals(0, call(new HttpBuilder("/user/queryUserShare"), MyCard.class).getData().size());
    }

    /**
     * Collects discount 3 through the API with type 1, then finds it under collections via the Me
     * tab; tapping the row opens its detail with id "3" as a String extra, and a confirmed long
     * press removes it on the server too.
     */
    @Test
    public void collectionsOpenDetailAndDelete() {
        loginAs("13700000025");
        // The response is only read as a DefaultResponse; the collection itself is checked through
        // the list below.
        call(new HttpBuilder("/discount/collection").Params("id", 3).Params("type", 1), DefaultResponse.class);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_tab_me).performClick();
        waitFor(() -> main.findViewById(R.id.tv_wdsc) != null);
        main.findViewById(R.id.tv_wdsc).performClick();
        MyCollActivity colls = next(main, MyCollActivity.class);
        ListView list = loaded(colls, 1);
        assertEquals("满50减10，热干面豆皮都参加", text(list, 0, R.id.tv_content));
        list.performItemClick(row(list, 0), 0, 0);
        next(colls, DisDetailActivity.class);
        assertEquals("3", started.getStringExtra(Constants.ACTIVITY_KEY_ID));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        confirm("确定要删除吗？");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(0, call(new HttpBuilder("/user/queryUserCollection"), Discout.class).getData().size());
    }

    /**
     * Two assists on the share of gift 7 leave an unread count of 2 on the Me tab; opening the
     * message centre hides the badge and brings the server's count to 0. Of the two rows, the
     * first opens the card wallet and the second the gift's detail; deleting the second leaves one
     * message. The test ends with the day boundary of DateUtils.getTimeIntimacy.
     */
    @Test
    public void messageCentreReadsOpensAndDeletes() {
        loginAs("13700000026");
        long shareId = shareOf(7);
        assist(shareId);
        assist(shareId);
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_tab_me).performClick();
        // The badge view exists only once the Me tab is built, so null is checked before its
        // visibility.
        waitFor(() -> main.findViewById(R.id.tv_unread_count) != null
                && main.findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_unread_count)).getText().toString());
        main.findViewById(R.id.iv_msg).performClick();
        MsgActivity msgs = next(main, MsgActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tv_unread_count).getVisibility());
        waitFor(() -> call(new HttpBuilder("/user/info"), User.class).getData().getUnreadMsgCount() == 0);
        ListView list = loaded(msgs, 2);
        assertEquals("助力完成", text(list, 0, R.id.tv_title));
        assertEquals("好友为你助力", text(list, 1, R.id.tv_title));
        list.performItemClick(row(list, 0), 0, 0);
        // the wallet opened from a message measures from the city, as the Me tab's does
        assertFalse("0m".equals(text(loaded(next(msgs, MyCardActivity.class), 1), 0, R.id.tv_distance)));
        list.performItemClick(row(list, 1), 1, 1);
        next(msgs, DisDetailActivity.class);
        assertEquals("7", started.getStringExtra(Constants.ACTIVITY_KEY_ID));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        confirm("确定要删除吗？");
        // A count of two means one message plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, call(new HttpBuilder("/message/list"), Msg.class).getData().size());
        // a message's day goes by the calendar: last night is 昨天, the night before is a date
        Calendar midnight = Calendar.getInstance();
        // Sets today's date at 00:00:00; the millisecond field keeps its current value, which
        // cannot move a one-second offset across a day.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
        // 1000 ms before midnight is 23:59:59 yesterday.
        assertTrue(DateUtils.getTimeIntimacy(midnight.getTimeInMillis() - 1000).startsWith("昨天"));
        // 86401000 ms is 24 hours plus one second, so this is 23:59:59 on the day before
        // yesterday.
        assertFalse(DateUtils.getTimeIntimacy(midnight.getTimeInMillis() - 86401000L).startsWith("昨天"));
    }

    @Test
    public void loginSetsPushAlias() {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700000044");
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> server.lastCode("13700000044") != null);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(server.lastCode("13700000044"));
        idle();
        login.findViewById(R.id.tv_login).performClick();
        next(login, MainActivity.class);
        assertEquals(UserUtil.getUserId(), app().getSharedPreferences("jpush", 0).getString("alias", null));
        // Without this, an empty id saved as an empty alias would also pass the equality above.
        assertFalse(UserUtil.getUserId().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so closeAll tears it down even if setup throws;
        // setup runs the usual create to resume steps and makes the window visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** Waits for `from` to start a `type` screen and starts it as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes each Intent it returns, so starts of other classes seen
        // while waiting are dropped.
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && type.getName().equals(i.getComponent().getClassName())) {
                started = i;
                return true;
            }
            return false;
        });
        // The new screen is built from the matched Intent, so its extras reach it as they would on
        // a device.
        return open(type, started);
    }

    private static Intent detailOf(long id) {
        // The id goes in as a String, the form the tests read back with getStringExtra.
        return new Intent(app(), DisDetailActivity.class).putExtra(Constants.ACTIVITY_KEY_ID, "" + id);
    }

    /** WeChat answers the app: it starts the app's wxapi.WXEntryActivity with the response. */
    private WXEntryActivity wechatAnswers(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.bundle = b;
        // Under Robolectric the start is only recorded, so the Intent is taken from the
        // application's shadow and WXEntryActivity is built from it by hand.
        assertTrue(MMessageActV2.send(app(), args));
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
        WXEntryActivity entry = open(WXEntryActivity.class, i);
        // Idling lets the entry activity handle the response and run anything it posted.
        idle();
        return entry;
    }

    private static void scan(ScanActivity scan, String text) {
        // Idling first makes sure the fragment transaction has been committed before the fragment
        // is looked up.
        idle();
        CaptureFragment f = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The text is drawn as a 400 by 400 QR bitmap and handed to analyze in place of a camera
        // frame.
        f.analyze(CodeUtils.createImage(text, 400, 400, null));
    }

    private static String alertText() {
        // Checking isShowing keeps an earlier, dismissed alert from ending the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm(String question) {
        // After the question matches, the positive button is pressed and the looper idled so the
        // deletion runs.
        assertEquals(question, alertText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ListView loaded(Activity a, int rows) {
        ListView list = ((RefreshListView) a.findViewById(R.id.rfl)).getListView();
        // rows counts data rows only; the adapter always adds a footer, so loaded(a, 1) waits for
        // a count of 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return list;
    }

    private static View row(ListView list, int pos) {
        // A new row view is built without a recycled view, so rows that are off screen can still
        // be read.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(ListView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The caller's share of a FREE gift (made by /share/info), by the id in its link. */
    private static long shareOf(long discountId) {
        // Calling /share/info for a FREE gift gives the caller's share link.
        String url = call(new HttpBuilder("/share/info").Params("discountId", discountId), ShareInfo.class).getData().getUrl();
        // The id is everything after shareId=: for a link ending in shareId=42, indexOf finds the
        // s and +8 skips the eight characters of shareId=, leaving 42; anything after the id would
        // make parseLong throw.
        return Long.parseLong(url.substring(url.indexOf("shareId=") + 8));
    }

    /** A friend opens the share's page in a browser and assists. */
    private static void assist(long shareId) {
        try (InputStream in = new URL(server.baseUrl() + "share/page?assist=1&shareId=" + shareId).openStream()) {
            // The page is read to its end before the stream closes.
            while (in.read() >= 0) {
                // read the page
            }
        } catch (java.io.IOException e) {
            // IOException is rethrown unchecked, so the tests calling assist need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}

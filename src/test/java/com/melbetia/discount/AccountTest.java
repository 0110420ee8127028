/*
 * Drives the app's account screens under Robolectric against the StubServer that AppTest starts:
 * SMS login, registration, the agreement, the Me tab, the nickname, clearing the cache, logging
 * out, deleting the account, the update check, the about screen, the password reset and how a
 * request's result reaches BaseObserver. Each test builds an activity, fills fields with type,
 * presses buttons with click, which idles the main looper afterward, and opens the next screen
 * with follow. Replies and timers are awaited with waitFor. Results are checked on screen, in
 * toasts, in the app's session store and by asking the server again through send.
 */
package com.melbetia.discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbetia.discount.common.AESOperator;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.common.version.DownloadDialog;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.fragment.MeFragment;
import com.melbetia.discount.ui.AboutUsActivity;
import com.melbetia.discount.ui.LoginActivity;
import com.melbetia.discount.ui.ModifyNickActivity;
import com.melbetia.discount.ui.ModifyPwdActivity;
import com.melbetia.discount.ui.RegisterActivity;
import com.melbetia.discount.ui.SettingActivity;
import com.melbetia.discount.ui.XyActivity;
import com.melbetia.discount.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs J18, J21, J22, J27, J29, J39-J43, resetting the password, and the outcomes of a request. */
public class AccountTest extends AppTest {

    /**
     * Gives the text of the most recent toast from any screen, or null when none has shown since
     * ShadowToast was last reset, which requestOutcomes relies on after its reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cast means id must name a TextView or a subclass such as EditText; any other view type
     * throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so any view in the activity's window can be found by id.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, with no key events; a TextWatcher on the field still fires because
     * setText notifies it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and lets the click's work run (and ButterKnife take the next click). */
    private static void click(View root, int id) {
        // performClick runs the listener at once; idling afterward drains whatever the listener
        // posted, so the next assertion sees its effect.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same as the View overload, searching the whole window.
     */
    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /**
     * Assumes the latest dialog is an AlertDialog, else the cast throws; the idle lets the
     * button's handler work finish before the test goes on.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the Me tab of main and returns its view (the other tabs' lists hold the same ids). */
    private static View meTab(MainActivity main) {
        // Returns as soon as the fragment is found, before its profile request answers; tests that
        // need the loaded profile wait on tv_name themselves.
        click(main, R.id.tv_tab_me);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        // Reached when the fragment manager holds no MeFragment after the tab click.
        throw new AssertionError("no Me tab");
    }

    private static MainActivity main() {
        // setup takes the activity through create, start and resume, so its views exist and its
        // first requests have been sent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Posts through ObpostFull and BaseObserver: "ok" and the user's phone, or the message onFailure gets. */
    private static String send(String url, String... params) {
        // One-element array so the anonymous observer can hand its result out; null means no reply
        // yet, which is what waitFor polls for.
        String[] got = new String[1];
        HttpBuilder b = new HttpBuilder(url);
        // Parameters come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            b.Params(params[i], params[i + 1]);
        }
        b.ObpostFull(User.class).subscribe(new BaseObserver<User>() {
            @Override
            public void onSuccess(User u) {
                // For phone 13900000018 this gives "ok 13900000018"; a reply with null data gives
                // "ok " with a trailing space, which j27 expects from /comment/save.
                got[0] = "ok " + (u.getData() == null ? "" : u.getData().getPhone());
            }

            @Override
            public void onFailure(ApiException e) {
                // Carries the server's own error message or the client's network-failure text, so
                // callers can compare either against a fixed string.
                got[0] = e.getDisplayMessage();
            }
        });
        // Fails with "timed out" if neither callback runs within 10 s.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void j18LogInWithSmsCode() throws Exception {
        MainActivity main = main();
        click(meTab(main), R.id.tv_login);
        LoginActivity login = follow(main, LoginActivity.class);
        // An empty phone is refused before any request, so the toast is already there when click
        // returns.
        click(login, R.id.tv_get_code);
        assertEquals("请输入手机号", toast());
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "13900000018");
        click(login, R.id.tv_get_code);
        // The label switches to the countdown only after the code request succeeded; during the
        // countdown the button is disabled.
        waitFor(() -> text(login, R.id.tv_get_code).endsWith("秒重发"));
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        click(login, R.id.tv_login);
        assertEquals("请输入验证码", toast());
        // "0" is not the issued code, so the server refuses it and its message arrives as the
        // toast.
        type(login, R.id.et_pwd, "0");
        click(login, R.id.tv_login);
        waitFor(() -> "验证码错误或已过期".equals(toast()));
        // lastCode reads the code the server issued for this phone, exactly as a user would type
        // it from the SMS.
        type(login, R.id.et_pwd, server.lastCode("13900000018"));
        // The agreement box starts checked: this click unchecks it so the next login is refused,
        // and the click at the next check mark sets it again.
        click(login, R.id.iv_xz);
        click(login, R.id.tv_login);
        assertEquals("请同意用户协议", toast());
        click(login, R.id.iv_xz);
        click(login, R.id.tv_login);
        // The login screen finishes only after a successful login.
        waitFor(login::isFinishing);
        follow(login, MainActivity.class);
        // the main screen already running is the one brought back, not a second one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager()
                .getActivityInfo(new ComponentName(app(), MainActivity.class), 0).launchMode);
        // The session store now holds the phone, and its token is accepted by the server.
        assertEquals("13900000018", UserUtil.getMobile());
        assertEquals("ok 13900000018", send("/user/info", "token", UserUtil.getToken()));
    }

    @Test
    public void j21RegisterWithPhoneAndPassword() {
        // Started on its own, not from main, because the test needs login's result handling.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        click(reg, R.id.tv_register);
        assertEquals("请输入手机号", toast());
        type(reg, R.id.et_phone, "13900000021");
        click(reg, R.id.tv_register);
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_pwd, "secret21");
        click(reg, R.id.tv_register);
        assertEquals("请输入验证码", toast());
        click(reg, R.id.tv_get_code);
        // Waiting for the disabled button makes sure the code was issued before lastCode reads it.
        waitFor(() -> !reg.findViewById(R.id.tv_get_code).isEnabled());
        type(reg, R.id.et_code, server.lastCode("13900000021"));
        click(reg, R.id.tv_register);
        waitFor(reg::isFinishing);
        // the server took the code
        assertNull(server.lastCode("13900000021"));
        // Registration reports RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The result data is null, so the phone and password login then shows cannot come from the
        // result intent.
        shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        assertEquals("13900000021", text(login, R.id.et_phone));
        // the pre-filled password logs in
        assertEquals("secret21", text(login, R.id.et_pwd));
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertEquals("ok 13900000021", send("/user/info", "token", UserUtil.getToken()));
    }

    @Test
    public void j22ReadAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_remember is the agreement link on the login screen.
        click(login, R.id.tv_remember);
        XyActivity xy = follow(login, XyActivity.class);
        assertEquals("用户协议", text(xy, R.id.tv_title));
    }

    @Test
    public void j27MeTabShowsProfile() {
        // Logged out: the login button shows and the profile block is hidden.
        View out = meTab(main());
        assertEquals(View.VISIBLE, out.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.rl_info).getVisibility());
        // a customer comments on the coffee shop, whose owner then opens the Me tab
        loginAs("13900000008");
        // /comment/save answers with null data, hence "ok " with no phone.
        assertEquals("ok ", send("/comment/save", "companyId", "6", "content", "好喝"));
        loginAs("13900000006");
        View me = meTab(main());
        // The owner's Me tab shows the shop's name in place of a user name once /user/info has
        // answered.
        waitFor(() -> "三里屯咖啡馆".equals(text(me, R.id.tv_name)));
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
        // The comment saved above makes both counts at least 1.
        assertTrue(Integer.parseInt(text(me, R.id.tv_pl_count)) > 0);
        assertTrue(Integer.parseInt(text(me, R.id.tv_unread_count)) > 0);
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_unread_count).getVisibility());
        // certified merchant
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_auth_type).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_auth).getVisibility());
        assertEquals("我的发布", text(me, R.id.tv_wdfb));
    }

    @Test
    public void j29EditNickname() {
        loginAs("13900000029");
        // The controller is kept so the same main screen can be paused and resumed below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(c.get());
        waitFor(() -> "用户0029".equals(text(me, R.id.tv_name)));
        click(me, R.id.rl_info);
        ModifyNickActivity nick = follow(c.get(), ModifyNickActivity.class);
        assertEquals("用户0029", text(nick, R.id.et_name));
        // A name of a single space is refused like an empty one, so the check trims before
        // testing.
        type(nick, R.id.et_name, " ");
        click(nick, R.id.tv_confirm);
        assertEquals("请输入昵称", toast());
        type(nick, R.id.et_name, "小王");
        click(nick, R.id.tv_confirm);
        // The screen finishes only once the server has saved the name.
        waitFor(nick::isFinishing);
        assertEquals("保存成功", toast());
        // back on the Me tab, /user/info brings the name the server now holds
        c.pause().resume();
        waitFor(() -> "小王".equals(text(me, R.id.tv_name)));
    }

    @Test
    public void j39ClearCache() throws Exception {
        MainActivity main = main();
        click(meTab(main), R.id.tv_setting);
        SettingActivity s = follow(main, SettingActivity.class);
        // One file sits in a subfolder made by FileUtils.getCacheFile and one directly in the
        // cache directory; createNewFile returning true shows neither existed before.
        File[] cached = {FileUtils.getCacheFile(app(), "shots/1.png"), new File(app().getCacheDir(), "2.jpg")};
        for (File f : cached) assertTrue(f.createNewFile());
        click(s, R.id.tv_clear);
        confirm();
        waitFor(() -> "清除成功".equals(toast()));
        // Both files must be gone, so clearing reaches nested folders as well as the top level.
        for (File f : cached) assertFalse(f.exists());
    }

    @Test
    public void j40LogOut() {
        User u = loginAs("13900000040");
        // The token is taken before logout, which clears the session store, so the server can be
        // asked about it afterward.
        String token = u.getData().getUserToken();
        MainActivity main = main();
        View me = meTab(main);
        // the profile has come back, so no reply is pending when the user logs out
        waitFor(() -> u.getData().getName().equals(text(me, R.id.tv_name)));
        click(me, R.id.tv_setting);
        SettingActivity s = follow(main, SettingActivity.class);
        click(s, R.id.tv_exit);
        // Logging out lands on the login screen.
        follow(s, LoginActivity.class);
        assertFalse(LoginUtil.isLogin());
        View again = meTab(main());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_login).getVisibility());
        // the server ended the session
        assertEquals("登录已失效，请重新登录", send("/user/info", "token", token));
    }

    @Test
    public void j41DeleteAccount() {
        User u = loginAs("13900000041");
        MainActivity main = main();
        click(meTab(main), R.id.tv_setting);
        SettingActivity s = follow(main, SettingActivity.class);
        click(s, R.id.tv_logoff);
        // The confirmation dialog must show before anything is deleted.
        assertEquals("确定注销账号吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        confirm();
        waitFor(() -> "注销成功".equals(toast()));
        follow(s, LoginActivity.class);
        assertFalse(LoginUtil.isLogin());
        // a copy of the old session is refused (451): the app says so and logs out
        LoginUtil.saveInfo(u);
        MainActivity again = main();
        meTab(again);
        waitFor(() -> "账号已注销".equals(toast()) && !LoginUtil.isLogin());
        follow(again, LoginActivity.class);
    }

    @Test
    public void j42UpdateCheckAndDownload() {
        // Granting storage up front keeps the download from stopping at a permission prompt.
        shadowOf(app()).grantPermissions(Permission.STORAGE);
        View me = meTab(main());
        click(me, R.id.tv_bbgx);
        // The server's release starts at the app's own version, so the first check finds nothing
        // newer.
        waitFor(() -> "当前已是最新版".equals(toast()));
        // A newer release whose bytes are not a valid package: the download completes but
        // installing it fails.
        server.release("9.9", "not a signed package".getBytes(StandardCharsets.UTF_8));
        try {
            click(me, R.id.tv_bbgx);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
            DownloadDialog d = (DownloadDialog) ShadowDialog.getLatestDialog();
            assertEquals("监测到版本更新(9.9),是否要下载并安装更新内容?",
                    ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
            d.findViewById(R.id.commit).performClick();
            waitFor(() -> "更新文件下载失败!".equals(toast()));
            // The bar reaching 100 shows the whole file arrived before the failure.
            assertEquals(100, ((ProgressBar) d.findViewById(R.id.progressBar)).getProgress());
            assertFalse(d.isShowing());
            // downloaded, then deleted
            assertEquals(0, new File(app().getFilesDir(), "downloads").list().length);
        } finally {
            // Puts the release back so later tests see no update, even when an assertion above
            // failed.
            server.release("1.0", new byte[0]);
        }
    }

    @Test
    public void j43AboutUs() {
        MainActivity main = main();
        click(meTab(main), R.id.tv_acc_out_rcd);
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        // The version shown matches the one the server reports as current.
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void resetPasswordWithCode() {
        ModifyPwdActivity a = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // The checks run in the order phone, then password, then code, as the toasts below show.
        click(a, R.id.tv_get_code);
        assertEquals("请输入手机号", toast());
        click(a, R.id.tv_confirm);
        assertEquals("请输入手机号", toast());
        type(a, R.id.et_phone, "13900000007");
        click(a, R.id.tv_confirm);
        assertEquals("请输入密码", toast());
        type(a, R.id.et_pwd, "newpass7");
        click(a, R.id.tv_confirm);
        assertEquals("请输入验证码", toast());
        click(a, R.id.tv_get_code);
        // The countdown starting means the code exists on the server before lastCode reads it.
        waitFor(() -> text(a, R.id.tv_get_code).endsWith("秒重发"));
        type(a, R.id.et_code, server.lastCode("13900000007"));
        click(a, R.id.tv_confirm);
        waitFor(a::isFinishing);
        assertEquals("修改成功", toast());
        // Like registration, a successful reset consumes the code.
        assertNull(server.lastCode("13900000007"));
        // The stored password is AES-encrypted under "pwd"; decrypting it must give the new
        // password.
        assertEquals("newpass7", AESOperator.getInstance().decrypt(Kvutil.getString("pwd")));
    }

    /** A request's three outcomes: the data; a server error code, whose message shows; no server, no toast. */
    @Test
    public void requestOutcomes() throws Exception {
        String token = loginAs("13900000008").getData().getUserToken();
        assertEquals("ok 13900000008", send("/user/info", "token", token));
        // A malformed phone makes the server answer with an error code; its message reaches
        // onFailure and also shows as a toast.
        assertEquals("请输入正确的手机号", send("/api/sms.do", "mobile", "123"));
        assertEquals("请输入正确的手机号", toast());
        int dead;
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // Clears the earlier toast so the null check below only sees what the failed request
        // shows.
        ShadowToast.reset();
        // A full URL replaces the configured base, so only this request goes to the dead port.
        assertEquals("网络连接失败，请检查网络", send("http://127.0.0.1:" + dead + "/user/info", "token", token));
        // A network failure reaches onFailure but raises no toast.
        assertNull(toast());
        // A success whose data is null is still a success.
        String[] got = new String[1];
        // Sent as GET through ObgetFull, unlike send, which posts.
        new HttpBuilder("/user/loginOut").Params("token", token).ObgetFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse r) {
                        got[0] = r.code;
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        got[0] = e.getDisplayMessage();
                    }
                });
        waitFor(() -> got[0] != null);
        // The reply's code equals Constants.RES_OK although its data is null.
        assertEquals(Constants.RES_OK, got[0]);
    }
}

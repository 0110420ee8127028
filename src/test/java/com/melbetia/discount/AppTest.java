package com.melbetia.discount;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.HttpUtil;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs in this JVM and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("discount.server", server.baseUrl());
        }
    }

    /** Lets posted work finish, such as ButterKnife re-enabling clicks, before the looper is reset. */
    @After
    public void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The screens of one test stay subscribed to EventBus's default instance; the next test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time so that network replies and timers
     * arrive, until cond holds (10 s at most).
     */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs phone in through the app's own requests and session store. */
    protected static User loginAs(String phone) {
        call(new HttpBuilder("/user/getVerifyCode4Login").Params("phone", phone), User.class);
        User user = call(new HttpBuilder("/user/login").Params("phone", phone).Params("code", server.lastCode(phone)), User.class);
        LoginUtil.saveInfo(user);
        return user;
    }

    /** Sends the request through the app's own client, in the logged-in user's session, and waits for its success. */
    protected static <T> T call(HttpBuilder request, Class<T> type) {
        Object[] got = new Object[1];
        request.ObpostFull(type).subscribe(new BaseObserver<T>() {
            @Override
            public void onSuccess(T t) {
                got[0] = t;
            }
        });
        waitFor(() -> got[0] != null);
        return type.cast(got[0]);
    }

    /** call() for path with the parameters given as name, value, name, value... */
    protected static <T> T post(Class<T> type, String path, Object... kv) {
        HttpBuilder b = new HttpBuilder(path);
        for (int i = 0; i < kv.length; i += 2) {
            b.Params((String) kv[i], kv[i + 1]);
        }
        return call(b, type);
    }

    /** Runs step with the server out of reach, as without a network: the requests it sends fail. */
    protected static void offline(Runnable step) {
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        HttpUtil.init(app(), "http://127.0.0.1:" + dead + "/");
        try {
            step.run();
        } finally {
            HttpUtil.init(app(), server.baseUrl());
        }
    }

    /** Scrolls the list to its end and lets it come to rest, which asks for the next page. */
    protected static void scrollToEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Starts the activity that `from` started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

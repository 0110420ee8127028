package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction. The share platforms can't be reached, so share() records
 * the share as "PLATFORM url[ title]" in a process-wide list, readable through {@link #getShared()},
 * and logs it. The app sets no share callback.
 */
public class ShareAction {
    private static final List<String> SHARED = Collections.synchronizedList(new ArrayList<>());

    private SHARE_MEDIA platform;
    private String media;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        media = image.toUrl();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web.toUrl() + (web.getTitle() == null ? "" : " " + web.getTitle());
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        String record = platform + " " + media;
        SHARED.add(record);
        Log.i("ShareAction", record);
    }

    /** The shares made in this process, oldest first. */
    public static List<String> getShared() {
        return Collections.unmodifiableList(SHARED);
    }
}

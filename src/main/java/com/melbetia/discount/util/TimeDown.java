package com.melbetia.discount.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 截止时间
 */

public class TimeDown extends CountDownTimer {
    private TextView tvDay, tvHour, tvMin;//分别显示 天、时、分
    private ITimeFinishListener listener;

    public TimeDown(TextView day, TextView hour, TextView min, long millisInFuture) {
        // Ticks every 1000 ms, but the labels only change when the minute changes.
        super(millisInFuture, 1000);
        tvDay = day;
        tvHour = hour;
        tvMin = min;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // getData returns the fields in dd, HH, mm order, so tvDay, tvHour and tvMin receive them in
        // that order.
        String arr[] = getData(millisUntilFinished);
        tvDay.setText(arr[0]);
        tvHour.setText(arr[1]);
        tvMin.setText(arr[2]);

    }

    @Override
    public void onFinish() {
        // The listener runs 3 s after the countdown ends, on a Timer thread rather than the main
        // thread, so it must not touch views directly.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (listener != null) listener.finish();
            }
        }, 3000);
    }

    /**
     * 时间回调监听
     *
     * @param listener
     */
    public void setFinish(ITimeFinishListener listener) {
        this.listener = listener;
    }

    public interface ITimeFinishListener {
        void finish();
    }

    private String[] getData(long millis) {
        // The days are the whole days left. HH and mm format the remaining millis as a GMT
        // instant, so they are hours and minutes within the day, and seconds are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
        sdf.setTimeZone(timeZone);
        return String.format("%02d:%s", millis / (24 * 60 * 60 * 1000), sdf.format(millis)).split(":");
    }
}

/*
 * Keeps one app-wide list of live BaseActivity instances, in the order they were pushed.
 * BaseActivity pushes itself in onCreate and pops itself in finish and onDestroy. The helpers here
 * can then finish every activity, or all but one class. sActivityStack is static, so any
 * AppTaskManager instance returns the same list.
 */
package com.melbetia.discount.common;

import java.util.ArrayList;
import java.util.List;

public class AppTaskManager {
    private static AppTaskManager instance;
    private static final ActivityStack sActivityStack = new ActivityStack();

    private AppTaskManager() {
    }

    public static AppTaskManager getInstance() {
        // The instance is created lazily on the first call.
        if (instance == null) {
            instance = new AppTaskManager();
        }
        return instance;
    }

    public final ActivityStack getActivityStack() {
        return sActivityStack;
    }

    public static final class ActivityStack {
        private List<BaseActivity> stack = new ArrayList<>();

        public void push(BaseActivity activity) {
            // Pushing the same activity twice keeps a single entry.
            if (!this.stack.contains(activity)) {
                this.stack.add(activity);
            }

        }

        public void finishToActivityClazz(Class clazz) {
            // The loop runs over a copy because BaseActivity.finish pops itself from this list.
            // Removing items from the list being looped over would throw
            // ConcurrentModificationException.
            List<BaseActivity> temp = new ArrayList<>();
            temp.addAll(this.stack);

            for (BaseActivity activity : temp) {
                // Activities of clazz or of its subclasses stay open. Every other activity is
                // finished, wherever it sits in the list.
                if (!clazz.isInstance(activity)) {
                    activity.finish();
                }
            }

        }

        public BaseActivity getTop() {
            // The last activity pushed is treated as the top. An empty list returns null.
            return this.stack != null && this.stack.size() != 0 ? this.stack.get(this.stack.size() - 1) : null;
        }

        public void pop(BaseActivity activity) {
            this.stack.remove(activity);
        }

        public void destroyAll() {
            while (this.stack.size() > 0) {
                // Each activity is removed before finish is called, oldest first. The pop inside
                // finish then finds nothing, and the loop ends once the list is empty.
                BaseActivity activity = this.stack.remove(0);
                activity.finish();
            }

        }

        public void destroyAlls() {
            while (this.stack.size() > 0) {
                BaseActivity activity = this.stack.remove(0);
                activity.finish();
            }

        }

        public int getCount() {
            return this.stack.size();
        }
    }
}

/*
 * Process-wide list of live activities, filled by BaseActivity. getActivity scans from newest to
 * oldest, so it returns the latest instance of a class.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager sInstance = new AppManager();
    /**
     * Order of addition is order of opening, so the tail of the list is the newest activity.
     */
    private final List<Activity> mListActivity = new ArrayList<>();

    public static AppManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mListActivity.add(activity);
    }

    public void removeActivity(Activity activity) {
        mListActivity.remove(activity);
    }

    // 最近打开的该类页面，没有时为 null
    public Activity getActivity(Class<?> cls) {
        for (int i = mListActivity.size() - 1; i >= 0; i--) {
            // Requires an exact class match, so an instance of a subclass does not match its
            // parent class.
            if (mListActivity.get(i).getClass() == cls) {
                return mListActivity.get(i);
            }
        }
        return null;
    }
}

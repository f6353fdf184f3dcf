/*
 * Base fragment that delays its page-visible work until the fragment is both marked visible and
 * past onActivityCreated. onAttach casts the host to IndexActivity, onCreateView reuses a cached
 * root view, and onViewCreated builds the shared Gson and AntiShake before calling the subclass's
 * initView. The isPrepared flag opens in onActivityCreated and closes in onDestroyView, and
 * onStart replays a visible hint so onPageVisible fires once the fragment is ready. It also offers
 * helpers for screen-fitted sizes and rounded backgrounds.
 */
package com.lz.localgamexxsxgs.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.ShakeUtils.AntiShake;

public abstract class BaseLazyFragment extends Fragment {
    /**
     * Cached after the first inflation, so a recreated view hierarchy reuses the same inflated
     * tree; initView still runs on it again from onViewCreated.
     */
    View rootView;

    /**
     * True from onActivityCreated until onDestroyView; a visible hint arriving while it is false
     * is dropped by lazyLoad.
     */
    private boolean isPrepared;
    public Gson mGson;
    public IndexActivity mActivity;
    public AntiShake mAntiShake;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(onLayoutRes(), container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is IndexActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView so subclasses can use mGson and mAntiShake while wiring their
        // views.
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fragment already marked visible gets its hint replayed here, so onPageVisible runs
        // once isPrepared is set; a hidden one is skipped.
        if (!getUserVisibleHint()) {
            return;
        }
        setUserVisibleHint(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    private void resetState() {
        isPrepared = false;
    }

    /**
     * 当fragment可见时加载
     */
    protected abstract void onPageVisible();

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);


    /**
     * Converts dp to pixels through ScreenUtils using the host activity, so it needs onAttach to
     * have set mActivity first.
     */
    public int scaleSize(float dp) {
        return ScreenUtils.getFitScreenSizeDp2Px(mActivity, dp);
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException; a null view is ignored.
     */
    public void setDrawable(View view, String color, float radius) {
        if (view == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * strokeWidth goes straight to GradientDrawable.setStroke in pixels; both colours are parsed
     * the same way as in setDrawable.
     */
    public void setDrawableWithStroke(View view, String color, float radius, String strokeColor, int strokeWidth) {
        if (view == null) return;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        view.setBackground(drawable);
    }
}

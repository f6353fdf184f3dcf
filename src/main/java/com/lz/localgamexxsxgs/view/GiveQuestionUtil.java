/*
 * Builds a round of up to ten quiz questions from JSON asset files. load parses each scene file
 * once and caches the result per scene. getTm gathers a pool, shuffles it and returns copies
 * tagged with a group type. The single instance and its cache are used only through synchronized
 * methods, and release empties the cache so the next round reads the files again.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexxsxgs.bean.TmBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库：assets/tm/<scene>.json，每轮随机10题
 */
public class GiveQuestionUtil {
    /**
     * These scenes are pooled together for the mixed mode "zhlx".
     */
    private static final String[] SCENES = {"dwhs", "slgx", "zcmj", "jttl", "zjwt", "xywt", "hbcwt", "zswt", "nlwt", "lswt", "lcwt"};
    private static GiveQuestionUtil mInstance;

    private Context mContext;
    private Gson mGson = new Gson();
    private Map<String, List<TmBean>> mMapScene = new HashMap<>();

    private GiveQuestionUtil(Context context) {
        // Keeps the application context, so the long-lived singleton holds no reference to the
        // caller's activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized GiveQuestionUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GiveQuestionUtil(context);
        }
        return mInstance;
    }

    /**
     * dwhs、slgx只出selection中的分类；zhlx从所有场景中抽；不足10题时返回已有的
     */
    public synchronized List<TmBean> getTm(String mtype, List<String> selection) {
        List<TmBean> pool = new ArrayList<>();
        if ("zhlx".equals(mtype)) {
            for (String scene : SCENES) {
                pool.addAll(load(scene));
            }
        } else {
            for (TmBean bean : load(mtype)) {
                // selection is read only for dwhs and slgx, so other scenes may pass null. For
                // example, dwhs with selection ["a"] keeps only the beans whose mtype is "a".
                if ((!"dwhs".equals(mtype) && !"slgx".equals(mtype)) || selection.contains(bean.getMtype())) {
                    pool.add(bean);
                }
            }
        }
        Collections.shuffle(pool);
        // For example, "jttl" is tagged "sxgj", while zhlx, dwhs, slgx and zcmj keep their own
        // name.
        String group = "zhlx".equals(mtype) || "dwhs".equals(mtype) || "slgx".equals(mtype) || "zcmj".equals(mtype) ? mtype : "sxgj";
        List<TmBean> list = new ArrayList<>();
        for (TmBean bean : pool.subList(0, Math.min(10, pool.size()))) {
            // The JSON round trip copies each bean, so setGroupType never changes the cached
            // objects that later rounds reuse.
            TmBean tm = mGson.fromJson(mGson.toJson(bean), TmBean.class);
            tm.setGroupType(group);
            list.add(tm);
        }
        return list;
    }

    private List<TmBean> load(String scene) {
        List<TmBean> list = mMapScene.get(scene);
        if (list == null) {
            list = new ArrayList<>();
            try (Reader reader = new InputStreamReader(mContext.getAssets().open("tm/" + scene + ".json"), "UTF-8")) {
                list = mGson.fromJson(reader, new TypeToken<List<TmBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMapScene.put(scene, list);
        }
        return list;
    }

    public synchronized void release() {
        mMapScene.clear();
    }
}

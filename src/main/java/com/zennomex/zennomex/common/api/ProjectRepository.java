/*
 * Loads project lists from a remote list endpoint through an on-disk cache, and keeps the user's
 * chosen project type ids in preferences. The constructor sets up an RxCache provider stored under
 * cacheDir, a Retrofit client at SiteConfig's project base, and a fixed list of localized type
 * names. loadProjects turns its parameters into a normalized query string and passes the network
 * call to the cache under that key, and force evicts the stored entry. saveTypeIds and
 * getSavedTypeIds round-trip a comma-separated string under the preference key type.
 */
package com.zennomex.zennomex.common.api;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.RxTransformers;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.ywx.R;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.internal.RxCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ProjectRepository {

    private ProjectApi projectApi;

    private ProjectCacheProvider cacheProvider;

    private List<String> typeNames = new ArrayList<>();

    public ProjectRepository(File cacheDir) {
        // useExpiredDataIfLoaderNotAvailable lets an entry past its 15-minute life still be
        // returned when the network call fails.
        this.cacheProvider = new RxCache.Builder()
                .useExpiredDataIfLoaderNotAvailable(true)
                .persistence(cacheDir, new io.victoralbertos.jolyglot.GsonSpeaker())
                .using(ProjectCacheProvider.class);

        final String API_BASE = SiteConfig.getProjectApiBase();
        this.projectApi = new retrofit2.Retrofit.Builder()
                .baseUrl(API_BASE)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(ProjectApi.class);

        // Eleven names are added in order, from type_other at index 0 to type_art at index 10.
        // This step needs BaseApplication's context to be ready when the repository is built.
        Context context = BaseApplication.getContext();
        typeNames.add(context.getString(R.string.type_other));
        typeNames.add(context.getString(R.string.type_web));
        typeNames.add(context.getString(R.string.type_we_chat));
        typeNames.add(context.getString(R.string.type_html5));
        typeNames.add(context.getString(R.string.type_app));
        typeNames.add(context.getString(R.string.type_intelligent_hardware));
        typeNames.add(context.getString(R.string.type_desktop_app));
        typeNames.add(context.getString(R.string.type_big_data));
        typeNames.add(context.getString(R.string.type_system));
        typeNames.add(context.getString(R.string.type_sdk_api));
        typeNames.add(context.getString(R.string.type_art));
    }

    public Observable<List<ProjectBean>> loadProjects(int start, int count, int[] type, int status,
            String[] keywords, boolean force) {
        // buildQuery runs before listProjects is called and sorts type and keywords in place. As a
        // result the caller's arrays end up reordered, and the request sends them sorted.
        String query = buildQuery(start, count, type, status, keywords);
        // The Retrofit observable is passed in without being subscribed. RxCache serves a live
        // cached entry for the key instead, and force=true evicts that entry so the network is
        // called.
        return cacheProvider.fetchProjects(
                projectApi.listProjects(start, count, type, status, keywords),
                new DynamicKey(query),
                new EvictDynamicKey(force))
                .compose(RxTransformers.<List<ProjectBean>>ioMainTransformer());
    }

    // Cache key built from the request parameters, with types and keywords sorted
    private String buildQuery(int start, int count, int[] type, int status, String[] keywords) {
        // Example: start 0, count 20, type {3,1}, status 1 and keywords {"b","a"} give
        // start=0&count=20&type=1&type=3&status=1&keyword=a&keyword=b. The same sets in any order
        // give the same key.
        StringBuilder sb = new StringBuilder();
        sb.append("start=" + start + "&count=" + count);
        // Null and empty arrays add nothing, so they produce the same key.
        if (type != null && type.length > 0) {
            Arrays.sort(type);
            for (int i : type) {
                sb.append("&type=" + i);
            }
        }
        sb.append("&status=" + status);
        if (keywords != null && keywords.length > 0) {
            Arrays.sort(keywords);
            for (String k : keywords) {
                sb.append("&keyword=" + k);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the live list, so a caller that changes it alters what every later caller sees.
     */
    public List<String> getTypeNames() {
        return typeNames;
    }

    public int[] getSavedTypeIds() {
        int[] ints = null;
        String string = AppPrefs.getString(BaseApplication.getContext(), "type", "");
        // When nothing is saved, the default empty string gives a null result. A stored "," splits
        // into zero parts and also gives null. "1,4" gives {1, 4}. A non-numeric part makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split(",");
            if (split.length != 0) {
                ints = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    ints[i] = Integer.parseInt(split[i]);
                }
            }
        }
        return ints;
    }

    public void saveTypeIds(Set<Integer> typeIds) {
        StringBuilder sb = new StringBuilder();
        // Ids are written in the set's iteration order, so {1, 4} becomes "1,4". An empty set
        // stores "", which getSavedTypeIds reads back as null.
        for (int type : typeIds) {
            sb.append(type);
            sb.append(',');
        }
        if (sb.length() > 0) {
            // Drops the comma that the loop leaves after the last id.
            sb.deleteCharAt(sb.length() - 1);
        }
        AppPrefs.putString(BaseApplication.getContext(), "type", sb.toString());
    }
}

package com.melvonor.melvonor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.jobs.JobSchedule;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.NetworkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp clients and connectivity helpers.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Client for the screens, with the disk cache getCacheDir()/cacheName. Online, requests go to
     * the network and their answers are stored; offline, the cache answers while the stored copy
     * is younger than NetworkConfig.getMaxStale(cacheName), otherwise OkHttp answers 504.
     *
     * @param context application context (the Config application)
     */
    public static OkHttpClient client(final Context context, String cacheName) {
        // getMaxStale is in milliseconds; OkHttp writes the header in seconds itself
        final CacheControl offline = new CacheControl.Builder()
                .onlyIfCached()
                .maxStale((int) NetworkConfig.getMaxStale(cacheName), TimeUnit.MILLISECONDS)
                .build();
        return new OkHttpClient.Builder()
                .cache(CacheManager.getHttpCache(context, cacheName))
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    request.cacheControl(isOnline(context) ? CacheControl.FORCE_NETWORK : offline);
                    return chain.proceed(request.build());
                })
                .build();
    }

    /**
     * Client for the background jobs: always asks the network and stores the answer in the same
     * cache as client(), so the next screen or job compares against the latest copy.
     */
    public static OkHttpClient clientJobs(Context context, String cacheName) {
        return new OkHttpClient.Builder()
                .cache(CacheManager.getHttpCache(context, cacheName))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build()))
                .build();
    }

    /**
     * True when the active network is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Localized "no connection" line.
     */
    public static String errorMessage(Context context) {
        return context.getString(R.string.no_internet);
    }

    /**
     * Cancels the periodic jobs started by JobsWrapper.jobsLauncher: 1 sync, 2 whoami, 3 FCM.
     */
    public static void cancelBackgroundPuller(Context context) {
        JobSchedule.cancelJob(context, 1);
        JobSchedule.cancelJob(context, 2);
        JobSchedule.cancelJob(context, 3);
    }
}

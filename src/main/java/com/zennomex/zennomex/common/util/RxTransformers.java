/*
 * Builds a transformer that runs an Observable on the io scheduler and delivers its results on the
 * Android main thread. Apply it with compose.
 */
package com.zennomex.zennomex.common.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    /**
     * Does the work on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn takes effect wherever it sits in the chain. observeOn moves only
                // what comes after it, here the subscriber.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

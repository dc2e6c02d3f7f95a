// Stands in for RxCache 2 (io.rx_cache2): a provider interface's methods take a loader Observable,
// a DynamicKey and an EvictDynamicKey; the answer is kept per method and key in a file of the
// persistence folder, as JSON through the given speaker. A fresh entry (younger than the method's
// LifeCache; without one it never expires) answers without the loader; otherwise the loader runs
// and its answer is stored. When the loader fails, an expired entry is given if
// useExpiredDataIfLoaderNotAvailable(true), else the error.
package io.rx_cache2.internal;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.LifeCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class RxCache {

    private final boolean useExpiredData;
    private final File cacheDir;
    private final io.victoralbertos.jolyglot.GsonSpeaker jolyglot;

    private RxCache(boolean useExpiredData, File cacheDir, io.victoralbertos.jolyglot.GsonSpeaker jolyglot) {
        this.useExpiredData = useExpiredData;
        this.cacheDir = cacheDir;
        this.jolyglot = jolyglot;
    }

    public static final class Builder {
        private boolean useExpiredData;

        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredData) {
            this.useExpiredData = useExpiredData;
            return this;
        }

        public RxCache persistence(File cacheDirectory, io.victoralbertos.jolyglot.GsonSpeaker jolyglot) {
            return new RxCache(useExpiredData, cacheDirectory, jolyglot);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return provide(method, args);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private Observable<Object> provide(Method method, Object[] args) throws IOException {
        Observable<Object> loader = null;
        String key = method.getName();
        boolean evict = false;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                loader = (Observable<Object>) arg;
            } else if (arg instanceof DynamicKey) {
                key += "$" + ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictDynamicKey) {
                evict = ((EvictDynamicKey) arg).evict();
            }
        }
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifetime = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        File file = new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        Observable<Object> load = loader;
        boolean drop = evict;
        return Observable.defer(() -> {
            if (drop) {
                file.delete();
            }
            Long savedAt = null;
            Object data = null;
            if (file.exists()) {
                String[] saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", 2);
                savedAt = Long.parseLong(saved[0]);
                data = jolyglot.fromJson(saved[1], type);
            }
            if (savedAt != null && System.currentTimeMillis() - savedAt < lifetime) {
                return Observable.just(data);
            }
            Object expired = data;
            return load.doOnNext(fresh -> {
                cacheDir.mkdirs();
                Files.write(file.toPath(), (System.currentTimeMillis() + "\n" + jolyglot.toJson(fresh))
                        .getBytes(StandardCharsets.UTF_8));
            }).onErrorResumeNext((Throwable error) -> expired != null && useExpiredData
                    ? Observable.just(expired) : Observable.error(error));
        });
    }
}

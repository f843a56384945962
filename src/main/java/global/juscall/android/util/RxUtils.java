/*
 * Tracks Rx subscriptions in a static map keyed by the owner's class name so they can all be
 * disposed together, and runs one-shot delayed callbacks on the Android main thread. Each timer
 * stores its subscription in the shared static mDisposable, so cancelSuccess cancels only the most
 * recently started timer. An older timer that finishes clears mDisposable only while it is still
 * the current one. None of the static state is synchronized.
 */
package global.juscall.android.util;

import com.beust.jcommander.internal.Lists;
import com.beust.jcommander.internal.Maps;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RxUtils {

    /*保存监听*/
    private static Map<String, List<Disposable>> disposableMap = Maps.newHashMap();
    /**
     * Holds the handle of the most recently subscribed timer, or null once it has been cancelled
     * or has finished.
     */
    public static Disposable mDisposable;
    public RxUtils() {
    }

    /**
     * 保存监听，按对象的类名分组
     *
     * @param object
     */
    public static void addSubscribe(Object object, Disposable disposable) {
        String key = object.getClass().getName();
        if (disposableMap.get(key) != null) {
            disposableMap.get(key).add(disposable);
        } else {
            // The first disposable for a class name starts a new list; later ones are appended to
            // it.
            List<Disposable> disposables = Lists.newArrayList(disposable);
            disposableMap.put(key, disposables);
        }

    }

    /**
     * 解除所有监听
     */
    public static void unSubscribe(Object object) {
        String key = object.getClass().getName();
        if (!disposableMap.containsKey(key)) {
            return;
        }
        // The key is removed even when its list is null, so a later addSubscribe starts a new
        // list.
        if (disposableMap.get(key) != null) {
            for (Disposable disposable : disposableMap.get(key)) {
                disposable.dispose();
            }
        }
        disposableMap.remove(key);
    }

    /**
     * 延迟执行操作
     * @param delayTime
     */
    public static void timer(long delayTime, final IRxNext next) {
        // Observable.timer emits a single 0L after the delay and then completes, so doNext runs
        // once with 0 on the main thread.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable self;

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        self = disposable;
                        // Replaces the handle of any earlier timer, which can then no longer be
                        // cancelled through cancelSuccess.
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NonNull Long number) {
                        if (next != null){
                            next.doNext(number);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The identity check keeps an older timer that ends from cancelling a
                        // newer timer that is still pending.
                        if (mDisposable == self) {
                            cancelSuccess();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion comes right after the single onNext, so this clears
                        // mDisposable for a timer that has already fired.
                        if (mDisposable == self) {
                            cancelSuccess();
                        }
                    }
                });
    }

    /**
     * 取消延迟任务
     */
    public static boolean cancelSuccess() {
        // Returns true only when it disposed a live timer; it returns false when none is pending
        // or the handle was already disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
            return true;
        } else {
            return false;
        }
    }

    public interface IRxNext{
        void doNext(long number);
    }
}

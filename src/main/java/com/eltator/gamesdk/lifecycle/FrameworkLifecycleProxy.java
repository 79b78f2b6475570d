/*
 * Fans every framework callback out to a static list of observers, skipping any whose onSelf
 * returns false at the time of the call. Callers reach the proxy through of() and see only the
 * FrameworkLifecycleObserver interface, while the observer list is reachable from outside the
 * class only through getObservers. Most events are plain loops in list order. Initialisation
 * interception instead chains the enabled observers through continuations, so each one can hold
 * back SDK start-up, and registration is filtered by a priority threshold.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.internal.annotation.DoNotKeep;
import com.eltator.gamesdk.model.bo.Intention;

import java.util.ArrayList;
import java.util.List;

/**
 * 将回调分发给所有已注册的观察者
 */
@DoNotKeep
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {

    /**
     * The anonymous subclass supplies the factory that builds the proxy through the private
     * constructor; of() returns whatever singleton.create() yields from it.
     */
    private static final Singleton<FrameworkLifecycleObserver> singleton = new Singleton<FrameworkLifecycleObserver>() {
        @Override
        public FrameworkLifecycleObserver of() {
            return new FrameworkLifecycleProxy();
        }
    };

    /**
     * 预估获取2个 Lifecycle
     */
    private static final List<FrameworkLifecycleObserver> observers = new ArrayList<>(2);

    private FrameworkLifecycleProxy() {

    }

    public static FrameworkLifecycleObserver of() {
        return singleton.create();
    }

    /**
     * Hands out the live list itself, so observers added or removed through it change who receives
     * the next dispatch. The list must not change while a dispatch loop is iterating, or the
     * ArrayList iterator throws ConcurrentModificationException.
     */
    protected static List<FrameworkLifecycleObserver> getObservers() {
        return observers;
    }

    /**
     * The proxy itself is always enabled; the per-observer onSelf checks below decide who actually
     * receives each event.
     */
    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void attachBaseContext(Context context) {
        // Every dispatch method follows this pattern: observers are called in list order, and
        // onSelf is asked again on each event. An observer that switches it off stops receiving
        // events from the next call on.
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.attachBaseContext(context);
            }
        }
    }

    @Override
    public void onApp(Application context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onApp(context);
            }
        }
    }

    @Override
    public void onCreate() {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onCreate();
            }
        }
    }

    @Override
    public void onStart(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onStart(context);
            }
        }
    }

    @Override
    public void onResume(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onResume(context);
            }
        }
    }

    @Override
    public void onPause(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onPause(context);
            }
        }
    }

    @Override
    public void onStop(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onStop(context);
            }
        }
    }

    @Override
    public void onDestroy(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onDestroy(context);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onConfigurationChanged(activity);
            }
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent intent) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onActivityResult(context, requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] strings, int[] resultCodes) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onRequestPermissionsResult(context, requestCode, strings, resultCodes);
            }
        }
    }

    @Override
    public void onInterceptInit(Activity context, Runnable next) {
        //当集合大小为 0时 直接运行
        if (observers.size() == 0) {
            next.run();
        } else {
            // Otherwise the chain starts at the first index, and next runs only after every
            // enabled observer has called its continuation.
            interceptInit(context, 0, next);
        }
    }

    /**
     * 依次交给已启用的观察者拦截，全部放行后运行 next
     */
    private static void interceptInit(final Activity context, int index, final Runnable next) {
        // Disabled observers are skipped without being asked to intercept; if none remain from
        // index onward, next runs directly.
        while (index < observers.size() && !observers.get(index).onSelf()) {
            index++;
        }
        if (index >= observers.size()) {
            next.run();
            return;
        }
        // A separate final copy is needed because index changes in the loop above, so the
        // anonymous Runnable below cannot capture it.
        final int nextIndex = index + 1;
        // The observer decides when, or whether, to resume. For example, with enabled A, disabled
        // B and enabled C, A's continuation re-enters at index 1, skips B and hands C a
        // continuation for index 3; when C calls that continuation, next runs. An observer that
        // never calls its continuation holds back next for good.
        observers.get(index).onInterceptInit(context, new Runnable() {
            @Override
            public void run() {
                interceptInit(context, nextIndex, next);
            }
        });
    }

    @Override
    public void onInit(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onInit(context);
            }
        }
    }

    @Override
    public void onRequestLogin(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onRequestLogin(context);
            }
        }
    }

    @Override
    public void onLogin(Intention loginParam) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onLogin(loginParam);
            }
        }
    }

    @Override
    public void onRegister(Intention param) {
        for (FrameworkLifecycleObserver observer : observers) {
            // Registration is forwarded only when the priority of param is at least 6: priority 5
            // reaches no observer, while 6 or higher reaches every enabled one. param must be
            // non-null once an enabled observer exists, since getPriority is called on it.
            int priority = 6;
            if (observer.onSelf() && param.getPriority() >= priority) {
                observer.onRegister(param);
            }
        }
    }

    @Override
    public void onGameAction(Intention gameParam) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onGameAction(gameParam);
            }
        }
    }

    @Override
    public void onCheckout(Intention checkoutParam) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onCheckout(checkoutParam);
            }
        }
    }

    @Override
    public void onRequestPurchase(Activity context, Intention payParam) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onRequestPurchase(context, payParam);
            }
        }
    }

    @Override
    public void onPurchase(Intention payParam) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onPurchase(payParam);
            }
        }
    }


    @Override
    public void onLogout(Activity context) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onLogout(context);
            }
        }
    }

    @Override
    public void onExit(Activity context) {
        // Exit is broadcast with no continuation and nothing collected from the observers, so the
        // caller carries on once each enabled observer's onExit has returned.
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onExit(context);
            }
        }
    }

    @Override
    public void onIntent(Intention intention) {
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onIntent(intention);
            }
        }
    }
}

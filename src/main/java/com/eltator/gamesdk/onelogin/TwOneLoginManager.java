/*
 * Lazily created singleton that holds one login helper. init loads the named class by reflection
 * and keeps an instance of it. getHelper returns that instance, or creates an anonymous no-op
 * AbstractOneLoginHelper if none is set, so it never returns null.
 */
package com.eltator.gamesdk.onelogin;

/**
 * 通过反射加载 com.eltator.onelogin.TwOneLoginHelper，不存在时使用空实现
 */
public class TwOneLoginManager {

    private volatile static TwOneLoginManager sOneLoginManager;

    public static TwOneLoginManager getInstance() {
        if (sOneLoginManager == null) {
            synchronized (TwOneLoginManager.class) {
                if (sOneLoginManager == null) {
                    sOneLoginManager = new TwOneLoginManager();
                }
            }
        }
        return sOneLoginManager;
    }

    private AbstractOneLoginHelper mAbstractOneLoginHelper;

    public void init() {
        try {
            // A missing class, a failed construction or a class that is not an
            // AbstractOneLoginHelper is caught, and the current helper is left unchanged.
            Class<?> loginClsName = Class.forName("com.eltator.onelogin.TwOneLoginHelper");
            // 创建对象
            mAbstractOneLoginHelper = (AbstractOneLoginHelper) loginClsName.newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public AbstractOneLoginHelper getHelper() {
        if (mAbstractOneLoginHelper == null) {
            mAbstractOneLoginHelper = new AbstractOneLoginHelper() {
            };
        }
        return mAbstractOneLoginHelper;
    }
}

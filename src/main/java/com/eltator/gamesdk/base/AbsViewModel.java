package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * The view is held weakly so the view model does not keep it alive; read it only while isActive()
 * is true.
 */
public abstract class AbsViewModel<T>{
    protected final WeakReference<T> view;
    public AbsViewModel(T view){
        this.view = new WeakReference<>(view);
    }

    /**
     * Don't access the view if not active - it maybe null.
     */
    protected abstract boolean isActive();
    /**
     * Empty by default; subclasses release their own resources here.
     */
    protected void onDestroyed(){};
}

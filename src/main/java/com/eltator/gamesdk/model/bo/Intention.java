/*
 * Fluent holder for an action string, a priority, an extra string and an arbitrary object. Each
 * setter returns the same instance, so calls chain from of().
 */
package com.eltator.gamesdk.model.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Intention {
    private String action;
    /**
     * Stays 5 unless setPriority is called; no range is enforced.
     */
    private int priority = 5;
    private String ext;
    private Object obj;

    @NonNull
    public static Intention of() {
        return new Intention();
    }

    /**
     * Package-private, so only classes in this package can read the action.
     */
    @Nullable
    String getAction() {
        return action;
    }

    public Intention setAction(String action) {
        this.action = action;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public Intention setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    @Nullable
    public String getExt() {
        return ext;
    }

    public Intention setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Nullable
    public Object getObj() {
        return obj;
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }
}

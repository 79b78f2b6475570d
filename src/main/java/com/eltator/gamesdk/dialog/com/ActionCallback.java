/*
 * Callback with a single no-argument action hook.
 */
package com.eltator.gamesdk.dialog.com;

public interface ActionCallback{
    void onAction();
}

package com.landebex.boom;

/**
 * upload task of one event
 */
public abstract class BoomRunnable implements Runnable {
    private final BoomEvent boomEvent;

    public BoomRunnable(BoomEvent boomEvent) {
        this.boomEvent = boomEvent;
    }
}

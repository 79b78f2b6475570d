/*
 * Static, process-wide holders for the most recent payment's order id and amount.
 */
package com.eltator.gamesdk.internal.pay;

/**
 * Pay modules contract
 */
public class TwPayContract {

    public static String lastPayOrderId = "";
    public static float lastPayMoney = 0;

}

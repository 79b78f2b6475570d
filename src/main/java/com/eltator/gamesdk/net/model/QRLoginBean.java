package com.eltator.gamesdk.net.model;

public class QRLoginBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }
    }
}

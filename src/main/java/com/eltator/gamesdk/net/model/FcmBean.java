package com.eltator.gamesdk.net.model;

public class FcmBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int age;

        public int getAge() {
            return age;
        }
    }
}

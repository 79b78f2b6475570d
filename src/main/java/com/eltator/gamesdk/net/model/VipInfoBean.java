/*
 * Describes VIP progress as a response wrapper: VipInfoBean extends BaseDataV2 and adds one Data
 * payload. Data maps snake_case JSON keys onto camelCase fields through Gson's @SerializedName.
 * Both classes implement Serializable, so a filled object can go where Java serialization is used.
 * Data must stay Serializable, or serializing an outer object with non-null data fails. All
 * methods are plain accessors without checks.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipInfoBean extends BaseDataV2 implements Serializable {

    /**
     * Null until set, or after Gson parses a response without a data key, so callers must check it
     * before calling getData().getX().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * Parsed as a float, and no range is enforced here.
         */
        @SerializedName("bar")
        private float bar;

        /**
         * Stored as a long, so values above Integer.MAX_VALUE parse without overflow; a missing
         * key leaves 0.
         */
        @SerializedName("vip_up_need")
        private long vipUpNeed;

        @SerializedName("vip_up_had")
        private long vipUpHad;
        @SerializedName("vip_integral")
        private long vipIntegral;
        @SerializedName("vip_desc")
        private String vipDesc;
        @SerializedName("vip_next_level")
        private String vipNextLevel;
        @SerializedName("vip_name")
        private String vipName;
        /**
         * points and vip_level are ints while the other counters are longs, so a JSON number
         * beyond int range makes Gson throw on these fields.
         */
        @SerializedName("points")
        private int points;
        @SerializedName("points_desc")
        private String pointsDesc;
        @SerializedName("vip_level")
        private int vipLevel;

        public long getVipUpNeed() {
            return vipUpNeed;
        }

        public void setVipUpNeed(long vipUpNeed) {
            this.vipUpNeed = vipUpNeed;
        }

        public float getBar() {
            return bar;
        }

        public void setBar(float bar) {
            this.bar = bar;
        }

        public long getVipUpHad() {
            return vipUpHad;
        }

        public void setVipUpHad(long vipUpHad) {
            this.vipUpHad = vipUpHad;
        }

        public long getVipIntegral() {
            return vipIntegral;
        }

        public void setVipIntegral(long vipIntegral) {
            this.vipIntegral = vipIntegral;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public void setVipDesc(String vipDesc) {
            this.vipDesc = vipDesc;
        }

        public String getVipNextLevel() {
            return vipNextLevel;
        }

        public void setVipNextLevel(String vipNextLevel) {
            this.vipNextLevel = vipNextLevel;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getPointsDesc() {
            return pointsDesc;
        }

        public void setPointsDesc(String pointsDesc) {
            this.pointsDesc = pointsDesc;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}

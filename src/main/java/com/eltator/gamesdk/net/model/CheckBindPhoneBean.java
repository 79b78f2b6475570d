/*
 * Holds a BaseDataV2 response whose data payload carries a playero string and a DataTips block
 * made of a message, an ext string, an int clLabel and a Button with two strings. Each nested type
 * implements Serializable, and their fields are only Strings, ints or these nested types, so a
 * Data object can go through Java serialization as one graph. Whether the outer bean can be
 * serialized that way depends on BaseDataV2.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class CheckBindPhoneBean extends BaseDataV2 {

    /**
     * Stays null until setData is called or a deserializer fills it, so callers must check it
     * before reaching into the tips.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String playero;
        private DataTips dataTips;

        public String getPlayero() {
            return playero;
        }

        public void setPlayero(String playero) {
            this.playero = playero;
        }

        public DataTips getDataTips() {
            return dataTips;
        }

        public void setDataTips(DataTips dataTips) {
            this.dataTips = dataTips;
        }

        public static class DataTips implements Serializable {
            private Button button;
            private String msge;
            private String ext;
            /**
             * Plain int, so it reads 0 until set; no range is enforced here.
             */
            private int clLabel;

            public Button getButton() {
                return button;
            }

            public void setButton(Button button) {
                this.button = button;
            }

            public String getMsge() {
                return msge;
            }

            public void setMsge(String msge) {
                this.msge = msge;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public int getClLabel() {
                return clLabel;
            }

            public void setClLabel(int clLabel) {
                this.clLabel = clLabel;
            }

            public static class Button implements Serializable {
                private String bindPhone;
                private String userBack;

                public String getBindPhone() {
                    return bindPhone;
                }

                public void setBindPhone(String bindPhone) {
                    this.bindPhone = bindPhone;
                }

                public String getUserBack() {
                    return userBack;
                }

                public void setUserBack(String userBack) {
                    this.userBack = userBack;
                }
            }
        }
    }
}

package com.eltator.gamesdk.net.model;

import java.util.List;

public class AnnouncementListBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String pushTime;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPushTime() {
            return pushTime;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}

package com.eltator.gamesdk.net.model;

public class GameEventBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private EventInfo eventInfo;

        public EventInfo getEventInfo() {
            return eventInfo;
        }

        public static class EventInfo {
            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}

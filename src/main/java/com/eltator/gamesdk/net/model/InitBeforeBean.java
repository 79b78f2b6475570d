/*
 * Models a Gson-parsed BaseDataV2 response whose data carries a logout detail, a user-once detail
 * with keyword links, and a list of permission groups, each with its own dialog text. Every nested
 * type implements Serializable, and Gson fills List fields with an ArrayList, so a parsed DataDTO
 * can be passed through Java serialization as one graph. Keys are mapped with @SerializedName,
 * including two fields whose JSON key is switch, a Java reserved word. Missing keys leave objects,
 * strings and lists null and ints 0.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InitBeforeBean extends BaseDataV2 {


    /**
     * Null when the response carries no data object; callers must check it before any nested
     * getter.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable {
        /**
         * The space before the parenthesis is legal and changes nothing; this maps the
         * logout_detail key.
         */
        @SerializedName (value = "logout_detail")
        private LogOutDetailDTO logoutDetail;
        @SerializedName(value = "user_once_detail")
        private UserOnceDetailDTO userOnceDetail;

        /**
         * Null when the permissions key is missing and empty when it holds an empty JSON array, so
         * callers should handle both cases before iterating.
         */
        @SerializedName("permissions")
        private List<Permissions> permissions;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public void setUserOnceDetail(UserOnceDetailDTO userOnceDetail) {
            this.userOnceDetail = userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public void setLogoutDetail(LogOutDetailDTO logoutDetail) {
            this.logoutDetail = logoutDetail;
        }

        public List<Permissions> getPermissions() {
            return permissions;
        }

        public void setPermissions(List<Permissions> permissions) {
            this.permissions = permissions;
        }

        /**
         * Holds strings for the title, two texts, the company and the update date, plus an int
         * win_switch and a keyword list. Nothing is formatted or parsed beyond Gson's type
         * conversion.
         */
        public static class UserOnceDetailDTO implements Serializable {
            @SerializedName (value = "game_title")
            private String gameTitle;
            @SerializedName(value = "game_text")
            private String gameText;
            @SerializedName(value = "game_text2")
            private String gameText2;
            @SerializedName(value = "game_company")
            private String gameCompany;
            @SerializedName(value = "win_switch")
            private int winSwitch;
            /**
             * Kept as the raw string the server sends. No date parsing is done, so comparing or
             * sorting needs a conversion first.
             */
            @SerializedName(value = "update_date")
            private String updateDate;
            /**
             * Singular name but a list; each entry is a name and url pair, and the list is null
             * when the key is missing.
             */
            @SerializedName (value = "keyword")
            private List<Keyword> keyword;


            public String getGameTitle() {
                return gameTitle;
            }

            public void setGameTitle(String gameTitle) {
                this.gameTitle = gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public void setGameText(String gameText) {
                this.gameText = gameText;
            }

            public String getGameText2() {
                return gameText2;
            }

            public void setGameText2(String gameText2) {
                this.gameText2 = gameText2;
            }

            public String getGameCompany() {
                return gameCompany;
            }

            public void setGameCompany(String gameCompany) {
                this.gameCompany = gameCompany;
            }

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public void setKeyword(List<Keyword> keyword) {
                this.keyword = keyword;
            }

            /**
             * Unannotated, so entries must use the keys name and url exactly; a missing key leaves
             * that field null.
             */
            public static class Keyword implements Serializable {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * Shares the game_title, game_text and win_switch keys with UserOnceDetailDTO but is a
         * separate class, so neither can be used in place of the other.
         */
        public static class LogOutDetailDTO implements Serializable{
            @SerializedName (value = "game_title")
            private String gameTitle;
            @SerializedName (value = "game_text")
            private String gameText;
            /**
             * Int type read as sent, 0 when missing; this class defines no constants or checks for
             * its values.
             */
            @SerializedName (value = "type")
            private int type;
            @SerializedName (value = "confirm_game_text")
            private String confirmGameText;
            @SerializedName (value = "commit_text")
            private String commitText;
            @SerializedName (value = "win_switch")
            private int winSwitch;

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public void setGameTitle(String gameTitle) {
                this.gameTitle = gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public void setGameText(String gameText) {
                this.gameText = gameText;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getConfirmGameText() {
                return confirmGameText;
            }

            public void setConfirmGameText(String confirmGameText) {
                this.confirmGameText = confirmGameText;
            }

            public String getCommitText() {
                return commitText;
            }

            public void setCommitText(String commitText) {
                this.commitText = commitText;
            }
        }
        /**
         * A named permission group: a list of permission strings, an int switch, and an optional
         * dialog object that is null when the dialog key is absent.
         */
        public static class Permissions implements Serializable {
            private String name;
            /**
             * List of strings, null when missing; nothing here removes duplicates or checks the
             * entries.
             */
            private List<String> permission;
            /**
             * The JSON key is switch, a Java reserved word that cannot be a field name, so the
             * annotation maps it onto winSwitch.
             */
            @SerializedName("switch")
            private int winSwitch;
            private PermissionTipsDialog dialog;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<String> getPermission() {
                return permission;
            }

            public void setPermission(List<String> permission) {
                this.permission = permission;
            }

            public int getWinSwitch() {
                return winSwitch;
            }

            public void setWinSwitch(int winSwitch) {
                this.winSwitch = winSwitch;
            }

            public PermissionTipsDialog getDialog() {
                return dialog;
            }

            public void setDialog(PermissionTipsDialog dialog) {
                this.dialog = dialog;
            }

            public static class PermissionTipsDialog implements Serializable {
                private String title;
                private String text;
                /**
                 * Same reserved-word mapping as in Permissions. This switch belongs to the dialog
                 * and is read separately from the group's own switch.
                 */
                @SerializedName("switch")
                private int winSwitch;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getWinSwitch() {
                    return winSwitch;
                }

                public void setWinSwitch(int winSwitch) {
                    this.winSwitch = winSwitch;
                }
            }
        }

    }
}

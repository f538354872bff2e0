/*
 * The typed bind-user answer: Gson fills model with the member's id, new-member flag and
 * registration time, while the token and coins come from the inherited ext.
 */
package com.tortaren.sdk.tool.model;

import org.json.JSONObject;

/**
 * The "binduser" answer: the member in model, token and coins in ext.
 */
public class QfqUser extends QfqBaseInfo {

    private UserModel model;

    public UserModel getModel() {
        return model;
    }

    @Override
    public QfqBaseInfo jsonObjToJavaBean(JSONObject o) {
        return null;
    }

    /**
     * time is the registration time as "yyyy-MM-dd HH:mm:ss".
     */
    public class UserModel {
        private String id;
        /**
         * Gson maps the JSON key isNewMember to this field by name; a missing key reads as false.
         */
        private boolean isNewMember;
        /**
         * Kept as a string; converting it to a Date, as QfqUserInfo holds, is left to the caller.
         */
        private String time;

        public String getId() {
            return id;
        }

        public boolean isNewMember() {
            return isNewMember;
        }

        public String getTime() {
            return time;
        }
    }
}

/*
 * Gson model of the whoami reply: a top-level title and uuid, plus a nested response object that
 * carries the user's profile, tokens and groups. Its getters never return null; they substitute an
 * empty string, list or Response, so callers can chain into nested fields without checks.
 */
package com.melvonor.melvonor.login.endpoint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginModel {
    /**
     * Filled from the JSON key "title", not "state", and toString prints it under that key.
     */
    @SerializedName("title")
    @Expose
    public String          state;
    /**
     * Filled from the JSON key "uuid", despite the field's name.
     */
    @SerializedName("uuid")
    @Expose
    public String          timestamp;
    @SerializedName("response")
    @Expose
    public LoginModel.Response response;

    /**
     * When the reply had no response object, each call returns a fresh empty Response that is not
     * stored, so values set on it through setUid or setIdToken are lost.
     */
    public LoginModel.Response getResponse() {
        return (response != null) ? response : new Response();
    }

    @Override
    public String toString() {
        return "LoginModel{" +
                "title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                '}';
    }

    /**
     * new String() yields an empty string, the same fallback the Response getters give as "".
     */
    public String getState() {
        return (state != null) ? state : new String();
    }

    public String getTimestamp() {
        return (timestamp != null) ? timestamp : new String();
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing LoginModel,
     * and code outside must create it through an existing LoginModel.
     */
    public class Response {
        @SerializedName("uid")
        @Expose
        public String          uid;
        @SerializedName("firstname")
        @Expose
        public String          firstname;
        @SerializedName("lastname")
        @Expose
        public String          lastname;
        @SerializedName("profile")
        @Expose
        public String          profile;
        @SerializedName("program")
        @Expose
        public String          program;
        @SerializedName("promotion")
        @Expose
        public String          promotion;
        @SerializedName("token")
        @Expose
        public String          token;
        @SerializedName("picture")
        @Expose
        public String          picture;
        @SerializedName("school")
        @Expose
        public String          school;
        @SerializedName("campus")
        @Expose
        public String          campus;
        /**
         * Group names; WhoamiUpdate turns each one into a messaging topic suffix.
         */
        @SerializedName("groups")
        @Expose
        public ArrayList<String> groups;
        @SerializedName("server_id")
        @Expose
        public String serverId;
        @SerializedName("id_token")
        @Expose
        public String idToken;

        public String getUid() {
            return (uid != null) ? uid : "";
        }

        /**
         * Returns this so the call can be chained with setIdToken.
         */
        public LoginModel.Response setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public String getFirstname() {
            return (firstname != null) ? firstname : "";
        }

        public String getLastname() {
            return (lastname != null) ? lastname : "";
        }

        public String getProgram() {
            return (program != null) ? program : "";
        }

        public String getPicture() {
            return (picture != null) ? picture : "";
        }

        public String getPromotion() {
            return (promotion != null) ? promotion : "";
        }

        public String getToken() {
            return (token != null) ? token : "";
        }

        public String getCampus() {
            return (campus != null) ? campus : "";
        }

        public String getSchool() {
            return (school != null) ? school : "";
        }

        /**
         * A missing list gives a new empty list on each call, so anything added to it is not kept.
         */
        public ArrayList<String> getGroups() {
            return (groups != null) ? groups : new ArrayList<>();
        }

        public String getServerId() {
            return (serverId != null) ? serverId :  "";
        }

        public String getIdToken() {
            return (idToken != null) ? idToken :  "";
        }

        public LoginModel.Response setIdToken(String idToken) {
            this.idToken = idToken;
            return this;
        }

        /**
         * Leaves out uid and profile, and prints null for absent fields, unlike the getters.
         */
        @Override
        public String toString() {
            return "LoginResponse{" +
                    "firstname='" + firstname + '\'' +
                    ", lastname='" + lastname + '\'' +
                    ", campus='" + campus + '\'' +
                    ", school='" + school + '\'' +
                    ", program='" + program + '\'' +
                    ", picture='" + picture + '\'' +
                    ", promotion='" + promotion + '\'' +
                    ", token='" + token + '\'' +
                    ", serverId='" + serverId + '\'' +
                    ", idToken='" + idToken + '\'' +
                    ", groups=" + groups +
                    '}';
        }
    }
}

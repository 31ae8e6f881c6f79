/*
 * Holds a role's name, user id, server id, an image URL and in-memory image objects.
 * getUserImageNet filters the stored URL, and checkBindRole tells whether the name and server id
 * are present.
 */
package com.almevia.platform.Utils.Bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Patterns;

/**
 * @Description: 角色bean类
 */
public class RoleBean {

    private String userImageNet;
    private String userName;
    private String userId;
    private String serverId;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier skip the
     * image objects, which come back null.
     */
    private transient Drawable userImageDrawable;
    private transient Bitmap userImageBitmap;

    public RoleBean() {
        userImageNet = "";
        userName = "";
        userId = "";
        serverId = "";

        userImageDrawable = null;
        userImageBitmap = null;
    }

    public String getUserImageNet() {
        // Returns the stored text only if it matches Patterns.WEB_URL; an empty or malformed value
        // reads as "". A null set through the setter makes the matcher throw.
        if (Patterns.WEB_URL.matcher(userImageNet).matches()) {
            return userImageNet;
        } else {
            return "";
        }
    }

    public void setUserImageNet(String userImageUrl) {
        this.userImageNet = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public Drawable getUserImageDrawable() {
        return userImageDrawable;
    }

    public void setUserImageDrawable(Drawable userImageDrawable) {
        this.userImageDrawable = userImageDrawable;
    }

    public Bitmap getUserImageBitmap() {
        return userImageBitmap;
    }

    public void setUserImageBitmap(Bitmap userImageBitmap) {
        this.userImageBitmap = userImageBitmap;
    }

    public boolean checkBindRole() {
        // Needs a non-empty name and server id. userId is not checked, so a role with a name and a
        // server but no id still passes.
        return !userName.isEmpty() && !serverId.isEmpty();
    }
}

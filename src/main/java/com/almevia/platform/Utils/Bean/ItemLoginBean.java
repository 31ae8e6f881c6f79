/*
 * A login-list row holding a name, a drawable id and a LoginType. The fields are package-private
 * and have no setters, so only classes in this Bean package can change them after construction.
 */
package com.almevia.platform.Utils.Bean;

import com.almevia.platform.Utils.Type.LoginType;

/**
 * Row data for ViewLoginAndSwitchAdapter: the channel name, its logo drawable id and the login
 * type reported when the row is tapped.
 */
public class ItemLoginBean {
    String name;
    int iconId;
    LoginType type;

    public ItemLoginBean(String _name, int _iconId, LoginType _type) {
        this.name = _name;
        this.iconId = _iconId;
        this.type = _type;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public LoginType getType() {
        return type;
    }
}

package com.almevia.platform.Utils.Bean;

import com.almevia.platform.Utils.Type.LoginType;

/**
 * Row data for ViewBindAdapter: the channel name, its logo drawable id, the login type to bind and
 * whether the current account is already bound to it.
 */
public class ItemBindBean {
    String name;
    int iconId;
    LoginType type;
    boolean isBind;

    public ItemBindBean(String _name, int _iconId, LoginType _type, boolean _isBind) {
        this.name = _name;
        this.iconId = _iconId;
        this.type = _type;
        this.isBind = _isBind;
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

    public boolean isBind() {
        return isBind;
    }
}

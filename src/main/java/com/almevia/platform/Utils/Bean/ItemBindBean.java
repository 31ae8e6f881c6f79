/*
 * Adds a bound flag to a login row. The constructor sets the flag and there is no setter, so a new
 * bean is needed whenever the binding state changes.
 */
package com.almevia.platform.Utils.Bean;

import com.almevia.platform.Utils.Type.LoginType;

/**
 * Row data for ViewBindAdapter: a login row (channel name, logo drawable id, the login type to
 * bind) and whether the current account is already bound to it.
 */
public class ItemBindBean extends ItemLoginBean {
    boolean isBind;

    public ItemBindBean(String _name, int _iconId, LoginType _type, boolean _isBind) {
        super(_name, _iconId, _type);
        this.isBind = _isBind;
    }

    public boolean isBind() {
        return isBind;
    }
}

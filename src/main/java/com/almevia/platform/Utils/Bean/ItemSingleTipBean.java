/*
 * Holds one tip's message and whether it is chosen; ViewSingleUseTipAdapter reads both to set the
 * text and the marker's style. Both values may change after construction.
 */
package com.almevia.platform.Utils.Bean;

public class ItemSingleTipBean {
    String tipMsg;
    boolean isChoose;

    public ItemSingleTipBean(String _tipMsg, boolean _isChoose) {
        this.tipMsg = _tipMsg;
        this.isChoose = _isChoose;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}

/*
 * Lists the screen kinds passed to JediDialogManager.showDialog to choose what opens.
 */
package com.almevia.platform.Utils.Type;

public enum FragmentType {
    ACTIVITY_WEB,
    MAIN,
    SWITCH,
    LOGIN,
    REGISTER,
    BIND,
    PAY,
    SINGLE_USE_ENTRANCE,
    SINGLE_USE_LOGIN,
    SINGLE_USE_SETTING,
    TIP
}

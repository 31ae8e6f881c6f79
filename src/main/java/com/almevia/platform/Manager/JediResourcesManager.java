/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier in the running app's
 * package, so callers reach layouts, views, strings, styles and other resources without generated
 * R constants. Each typed getter passes its resource type name to getResourcesIdentifier.
 * getIdentifier returns 0 when nothing matches, and getString then hands that 0 to
 * Context.getString, which throws Resources.NotFoundException.
 */
package com.almevia.platform.Manager;

import android.content.Context;

import com.almevia.platform.Utils.JediLogUtils;

public class JediResourcesManager {

    public static String getString(Context context,String name){
        return context.getString(getStringId(context,name));
    }


    public static int getViewId(Context context, String name){
        return getResourcesIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context,String name){
        return getResourcesIdentifier(context, name, "layout");
    }

    public static int getAnimId(Context context, String name){
        return getResourcesIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name){
        return getResourcesIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name){
        return getResourcesIdentifier(context, name, "string");
    }

    /**
     * Same lookup as the other getters, except that every resolved color id is also written to the
     * error log.
     */
    public static int getColorId(Context context, String name){
        int id  = getResourcesIdentifier(context, name, "color");
        JediLogUtils.doErrorLogger("id: " + id);
        return id;
    }

    public static int getDrawableId(Context context, String name){
        return getResourcesIdentifier(context, name, "drawable");
    }

    public static int getDimensId(Context context, String name){
        return getResourcesIdentifier(context, name, "dimen");
    }

    /**
     * Uses context.getPackageName(), so library resources are found only as merged into the app's
     * package; a name with no match gives 0, not an exception.
     */
    public static int getResourcesIdentifier(Context context,String name,String type){
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

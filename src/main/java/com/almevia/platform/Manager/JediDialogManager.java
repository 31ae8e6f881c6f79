/*
 * Creates and shows the SDK's dialogs from a FragmentType, and separately tracks open dialogs
 * keyed by class. showDialog always builds and shows on the UI thread: a caller on another thread
 * has the same switch posted through the platform activity's runOnUiThread, while a main-thread
 * caller runs it directly. showDialog never touches the tracked list; entries arrive only through
 * add. add, remove and removeAll keep that list at no more than one dialog per class simple name
 * and dismiss by class rather than by instance.
 */
package com.almevia.platform.Manager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Callback.JediSingleUseCallback;
import com.almevia.platform.Utils.Config.TipDialogConfig;
import com.almevia.platform.Utils.Type.FragmentType;
import com.almevia.platform.View.BindDialog;
import com.almevia.platform.View.JediWebActivity;
import com.almevia.platform.View.LoginAndSwitchDialog;
import com.almevia.platform.View.SingleUseEntranceDialog;
import com.almevia.platform.View.SingleUseLoginDialog;
import com.almevia.platform.View.SingleUseSettingDialog;
import com.almevia.platform.View.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class JediDialogManager {
    private static JediDialogManager instance;
    /**
     * Dialogs registered through add, holding at most one entry per class simple name.
     */
    private List<Dialog> dialogs;

    private JediDialogManager() {
        dialogs = new ArrayList<>();
    }

    /**
     * Lazily creates the single shared instance, with a second null check inside the class lock so
     * two racing first calls build only one.
     */
    public static JediDialogManager getInstance() {
        if (instance == null) {
            synchronized (JediDialogManager.class) {
                if (instance == null) {
                    instance = new JediDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * The payload o is cast by type: a String for LOGIN and SWITCH (both use the same dialog) and
     * for the ACTIVITY_WEB url, a RoleBean for BIND, a JediSingleUseCallback for
     * SINGLE_USE_ENTRANCE and SINGLE_USE_LOGIN, a TipDialogConfig.Config for TIP, and nothing for
     * SINGLE_USE_SETTING. A payload of the wrong class throws ClassCastException.
     */
    public void showDialog(final FragmentType type,final Object o){
        // Android views must be created and shown on the main thread, so an off-main call is
        // reposted and this method returns before the dialog appears.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Platform.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = null;
                    switch (type){
                        case LOGIN:
                        case SWITCH:
                            dialog = new LoginAndSwitchDialog(Platform.getInstance().getContext(),(String)o);
                            break;
                        case BIND:
                            dialog = new BindDialog(Platform.getInstance().getContext(),(RoleBean) o);
                            break;
                        case SINGLE_USE_ENTRANCE:
                            dialog = new SingleUseEntranceDialog(Platform.getInstance().getContext(), (JediSingleUseCallback)o);
                            break;
                        case SINGLE_USE_SETTING:
                            dialog = new SingleUseSettingDialog(Platform.getInstance().getContext());
                            break;
                        case SINGLE_USE_LOGIN:
                            dialog = new SingleUseLoginDialog(Platform.getInstance().getContext(),(JediSingleUseCallback)o);
                            break;
                        case TIP:
                            dialog = new TipDialog(Platform.getInstance().getContext(),(TipDialogConfig.Config)o);
                            break;
                        // Opens a web activity instead of a dialog, passing the string under the
                        // "url" extra; dialog stays null, so nothing is shown afterwards.
                        case ACTIVITY_WEB:
                            Intent intent = new Intent(Platform.getInstance().getContext(), JediWebActivity.class);
                            intent.putExtra("url",(String)o);
                            Platform.getInstance().getContext().startActivity(intent);
                            break;
                        // Any other type shows nothing.
                        default:
                            break;
                    }
                    if (dialog != null){
                        dialog.show();
                    }
                }
            });
        }else {

            Dialog dialog = null;
            switch (type){
                case LOGIN:
                case SWITCH:
                    dialog = new LoginAndSwitchDialog(Platform.getInstance().getContext(),(String)o);
                    break;
                case BIND:
                    dialog = new BindDialog(Platform.getInstance().getContext(),(RoleBean) o);
                    break;
                case SINGLE_USE_ENTRANCE:
                    dialog = new SingleUseEntranceDialog(Platform.getInstance().getContext(), (JediSingleUseCallback)o);
                    break;
                case SINGLE_USE_SETTING:
                    dialog = new SingleUseSettingDialog(Platform.getInstance().getContext());
                    break;
                case SINGLE_USE_LOGIN:
                    dialog = new SingleUseLoginDialog(Platform.getInstance().getContext(),(JediSingleUseCallback)o);
                    break;
                case TIP:
                    dialog = new TipDialog(Platform.getInstance().getContext(),(TipDialogConfig.Config)o);
                    break;
                case ACTIVITY_WEB:
                    Intent intent = new Intent(Platform.getInstance().getContext(), JediWebActivity.class);
                    intent.putExtra("url",(String)o);
                    Platform.getInstance().getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
            if (dialog != null){
                dialog.show();
            }
        }
    }

    /**
     * Replaces, rather than duplicates, a tracked dialog of the same class. Example: tracked
     * [TipDialog A, BindDialog B], add TipDialog C, giving [B, C]. A is dropped from tracking but
     * not dismissed.
     */
    public void add(Dialog dialog) {
        if (dialogs.size() > 0) {

            // Removing from the list while a for-each walks it would throw
            // ConcurrentModificationException, so the loop walks a copy.
            List<Dialog> temps = new ArrayList<>(dialogs);

            // keep only one tracked dialog per class
            for (Dialog temp:temps){
                if (dialog.getClass().getSimpleName().equals(temp.getClass().getSimpleName())){
                    dialogs.remove(temp);
                }
            }
        }
        dialogs.add(dialog);
    }

    /**
     * Matches by class simple name, not identity: every tracked dialog of the passed dialog's
     * class is dismissed and dropped, even when the passed instance itself was never added.
     */
    public void remove(Dialog dialog) {
        List<Dialog> temps = new ArrayList<>(dialogs);
        for (Dialog temp : temps) {
            if (temp.getClass().getSimpleName().contentEquals(dialog.getClass().getSimpleName())) {
                temp.dismiss();
                dialogs.remove(temp);
            }
        }
    }

    public void removeAll(){
        if (dialogs.size() == 0)return;
        // Iterating a copy keeps the loop valid even if a dismissal leads to changes in the list;
        // clear runs only after every dismiss.
        List<Dialog> temps = new ArrayList<>(dialogs);
        for (Dialog dialog : temps){
            dialog.dismiss();
        }
        dialogs.clear();
    }
}

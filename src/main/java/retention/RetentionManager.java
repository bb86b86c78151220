package retention;

import android.app.Activity;

import org.json.JSONObject;

import ui.dialog.ConfirmDialog;
import ui.dialog.model.DialogContent;

/**
 * The retention dialog a page declares for when the payer closes the popup: its content, whether
 * the page allows it now, and whether it is showing.
 */
public class RetentionManager {
    private static final RetentionManager INSTANCE = new RetentionManager();

    public JSONObject closeDialogData;
    public boolean allowRetention;
    public boolean dialogShown;

    public static RetentionManager getInstance() {
        return INSTANCE;
    }

    public void setCloseDialogData(JSONObject data) {
        this.closeDialogData = data;
    }

    public JSONObject getCloseDialogData() {
        return closeDialogData;
    }

    public void clearCloseDialogData() {
        this.closeDialogData = null;
    }

    /**
     * The page's setAllowRetention data, e.g. {"allowRetention":true}.
     */
    public void setAllowRetention(String data) {
        try {
            allowRetention = new JSONObject(data).optBoolean("allowRetention");
        } catch (Exception e) {
            allowRetention = false;
        }
    }

    public boolean isAllowRetention() {
        return allowRetention;
    }

    public boolean isDialogShown() {
        return dialogShown;
    }

    public void showRetentionDialog(Activity activity, final ConfirmDialog.ButtonListener listener) {
        dialogShown = true;
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ButtonListener() {
            @Override
            public void onCancel() {
                dialogShown = false;
                listener.onCancel();
            }

            @Override
            public void onConfirm() {
                dialogShown = false;
                listener.onConfirm();
            }
        });
        dialog.render(new DialogContent(closeDialogData));
        dialog.show();
    }
}

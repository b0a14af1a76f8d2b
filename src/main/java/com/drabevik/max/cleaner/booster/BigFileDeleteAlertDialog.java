/*
 * Asks the user to confirm deleting big files, and reports how the dialog closed. The cancel and
 * delete buttons set a flag before calling dismiss. The dismiss listener logs an "outside" closing
 * only when neither flag is set, so each closing is logged once. whichCard, set by the caller
 * before the dialog shows, picks the "whichcard" value for every event.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BigFileDeleteAlertDialog extends BaseDialog {
    private boolean cancelClicked;
    /**
     * Together with cancelClicked, this tells a button closing apart from any other dismissal
     * inside onDismiss.
     */
    private boolean deleteClicked;
    private DeleteListener deleteListener;
    /**
     * Maps to the logged whichcard value: 0 gives "1", 1 gives "3", 2 gives "2", 4 gives "5". Any
     * other value, 3 included, logs nothing.
     */
    private int whichCard;

    public interface DeleteListener {
        void onDelete();
    }

    public BigFileDeleteAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.zd);
        setContentView(R.layout.g1);
        // Sets a fixed window width and height from dimension resources after the content view is
        // set.
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.dz), getContext().getResources().getDimensionPixelSize(R.dimen.dx));
        ((TextView) findViewById(R.id.hw)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because dismiss runs the dismiss listener, which would
                // otherwise log this closing a second time as "outside".
                BigFileDeleteAlertDialog.this.cancelClicked = true;
                BigFileDeleteAlertDialog.this.dismiss();
                switch (BigFileDeleteAlertDialog.this.whichCard) {
                    case 0:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "1"});
                        return;
                    case 1:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "3"});
                        return;
                    case 2:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "2"});
                        return;
                    case 4:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "5"});
                        return;
                    // Unmapped card values close the dialog with no event.
                    default:
                        return;
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only dismissals not caused by the buttons count as "outside"
                if (!(BigFileDeleteAlertDialog.this.deleteClicked || BigFileDeleteAlertDialog.this.cancelClicked)) {
                    switch (BigFileDeleteAlertDialog.this.whichCard) {
                        case 0:
                            AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "outside", "whichcard", "1"});
                            return;
                        case 1:
                            AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "outside", "whichcard", "3"});
                            return;
                        case 2:
                            AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "outside", "whichcard", "2"});
                            return;
                        case 4:
                            AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "outside", "whichcard", "5"});
                            return;
                        default:
                            return;
                    }
                }
            }
        });
        ((TextView) findViewById(R.id.hx)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the delete button only logs and closes the dialog; nothing
                // is deleted.
                if (BigFileDeleteAlertDialog.this.deleteListener != null) {
                    BigFileDeleteAlertDialog.this.deleteListener.onDelete();
                }
                switch (BigFileDeleteAlertDialog.this.whichCard) {
                    case 0:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "delete", "whichcard", "1"});
                        break;
                    case 1:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "delete", "whichcard", "3"});
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "delete", "whichcard", "2"});
                        break;
                    case 4:
                        AnalyticsLogger.logEvent("BigFile_DeleteAlert_Disappeared", new String[]{"way", "delete", "whichcard", "5"});
                        break;
                }
                // Set before dismiss, after the delete callback and its log, so the dismiss
                // listener skips its "outside" event.
                BigFileDeleteAlertDialog.this.deleteClicked = true;
                BigFileDeleteAlertDialog.this.dismiss();
            }
        });
    }

    /**
     * Must be called before the user closes the dialog for events to carry the right card; the
     * default of 0 logs as whichcard "1".
     */
    public void setWhichCard(int whichFilePage) {
        this.whichCard = whichFilePage;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}

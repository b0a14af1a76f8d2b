/*
 * Shows a detail dialog for one HSCommonFileCache entry, with Delete and Cancel buttons, and logs
 * how the dialog was closed. Callers set the file cache, the card type and an optional
 * OnDeleteListener before the dialog is first shown, because onCreate reads all three. onCreate
 * picks one of two layouts by card type, binds the entry's values to the views and wires both
 * buttons. A shared pair of flags lets the dismiss listener tell a button close apart from any
 * other dismissal, so each close is logged once.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class BigFileDetailDialog extends BaseDialog {

    private TextView titleView;
    private TextView pathView;
    private TextView descriptionView;
    private TextView sizeView;
    private ImageView thumbnailView;

    private TextView deleteButton;
    private TextView cancelButton;

    private HSCommonFileCache fileCache;
    /**
     * Set by the button handlers just before dismiss(), so the dismiss listener skips its
     * "outside" event when a button closed the dialog.
     */
    private boolean cancelClicked, deleteClicked;
    private OnDeleteListener listener;
    /**
     * Card type 0 gets the layout with a thumbnail and any other value the layout without one. The
     * value also picks the logged whichcard string, and it must be set before the dialog is first
     * created.
     */
    private int cardType;

    public BigFileDetailDialog(Context context) {
        super(context);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Must be called before the dialog is first shown, since onCreate dereferences fileCache
     * without a null check.
     */
    public void setFileCache(HSCommonFileCache cache) {
        fileCache = cache;
    }

    /**
     * True when the manager reports type 2 for fileCache, or when cache.bd() exactly equals one of
     * the listed strings. The TreeSet match is case-sensitive, so "MP4" does not match "mp4".
     */
    private boolean isVideoFile(HSCommonFileCache cache) {
        return BigFileCacheManager.getInstance().getFileType(fileCache) == 2 || getVideoExtensions().contains(cache.bd());
    }

    /**
     * Builds a new sorted set on every call, so nothing is cached between calls.
     */
    private Set<String> getVideoExtensions() {
        Set<String> videoExtensionSet = new TreeSet<>();
        Collections.addAll(videoExtensionSet, "mp4", "3gp", "mov", "rm", "rmvb", "wmv", "m4v", "webm", "swf", "bdmv", "mpeg", "mkv", "avi", "3gpp", "f4v", "xvid", "mpeg4");
        return videoExtensionSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.zd);
        // Only card type 0 inflates the thumbnail layout, so thumbnailView stays null for every
        // other card type.
        if (cardType == 0) {
            setContentView(R.layout.g3);
            getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.dz), getContext().getResources().getDimensionPixelSize(R.dimen.dy));
            titleView = (TextView) findViewById(R.id.j5);
            pathView = (TextView) findViewById(R.id.is);
            descriptionView = (TextView) findViewById(R.id.iq);
            sizeView = (TextView) findViewById(R.id.io);
            thumbnailView = (ImageView) findViewById(R.id.j4);
            // Glide loads fileCache.b() center-cropped into the thumbnail and falls back to the
            // ab3 drawable when the load fails.
            Glide.with(getContext()).load(fileCache.b()).error(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.ab3))
                    .transform(new CenterCrop(getContext())).into(thumbnailView);
            deleteButton = (TextView) findViewById(R.id.j6);
            cancelButton = (TextView) findViewById(R.id.j3);
        } else {
            setContentView(R.layout.g2);
            getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.dz), getContext().getResources().getDimensionPixelSize(R.dimen.dy));
            titleView = (TextView) findViewById(R.id.il);
            pathView = (TextView) findViewById(R.id.hn);
            descriptionView = (TextView) findViewById(R.id.hl);
            sizeView = (TextView) findViewById(R.id.hi);
            deleteButton = (TextView) findViewById(R.id.im);
            cancelButton = (TextView) findViewById(R.id.ik);
        }

        // Lets a long text in descriptionView scroll inside its fixed-size box instead of being
        // cut off.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());

        titleView.setText(fileCache.p());
        // The view names do not match their contents: pathView receives the formatted value of
        // d(), descriptionView receives b(), and sizeView receives bp() formatted with the
        // device's date format.
        FileSizeFormatter formatter = new FileSizeFormatter(fileCache.d());
        pathView.setText(formatter.sizeText);
        descriptionView.setText(fileCache.b());
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        sizeView.setText(dateFormat.format(fileCache.bp()));
        // For video entries the delete button text is replaced by string ds; other entries keep
        // the label from the layout.
        if (isVideoFile(fileCache)) {
            deleteButton.setText(getContext().getString(R.string.ds));
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached for any dismissal that is not a button click, such as a touch outside
                // the dialog or the back key, and logged with way "outside".
                if (!deleteClicked && !cancelClicked) {
                    // Card types map to whichcard as 0→"1", 2→"2", 1→"3" and 4→"5". Any other card
                    // type, such as 3, logs nothing; the two button handlers below use the same
                    // mapping.
                    switch (cardType) {
                        case 0:
                            AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "outside", "whichcard", "1"});
                            break;
                        case 2:
                            AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "outside", "whichcard", "2"});
                            break;
                        case 1:
                            AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "outside", "whichcard", "3"});
                            break;
                        case 4:
                            AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "outside", "whichcard", "5"});
                            break;
                    }

                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, and without a listener the click
                // still closes the dialog and logs the event.
                if (listener != null) {
                    listener.onDeleteClick(fileCache);
                }
                // Must be set before dismiss() so the dismiss listener does not also log an
                // "outside" event for this close.
                deleteClicked = true;
                dismiss();
                switch (cardType) {
                    case 0:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "view", "whichcard", "1"});
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "view", "whichcard", "2"});
                        break;
                    case 1:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "view", "whichcard", "3"});
                        break;
                    case 4:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "view", "whichcard", "5"});
                        break;
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ordering as the delete handler: the flag comes first so the dismiss
                // listener stays silent.
                cancelClicked = true;
                dismiss();
                switch (cardType) {
                    case 0:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "1"});
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "2"});
                        break;
                    case 1:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "3"});
                        break;
                    case 4:
                        AnalyticsLogger.logEvent("BigFile_DetailAlert_Disappeared", new String[]{"way", "cancel", "whichcard", "5"});
                        break;
                }
            }
        });
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDeleteClick(HSCommonFileCache cache);
    }
}

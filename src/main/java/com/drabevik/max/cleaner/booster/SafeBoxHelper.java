/*
 * Static helpers for the safe box feature: flags in the "optimizer_safe_box" MMKV store, dialogs,
 * shortcut creation, URI-to-path resolution and plain file I/O. Every custom dialog goes through
 * createFullWidthDialog, which shows it at once, makes it non-cancelable and sizes it. A cancel in
 * showSetLockDialog can lead on to showCreateShortcutDialog, and the lock screens it starts report
 * back to the calling activity by request code. getFilePathFromUri chooses a lookup by URI kind
 * and sends content queries through queryDataColumn, which reads the _data column.
 */
package com.drabevik.max.cleaner.booster;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.safebox.SafeBoxPasswordSetActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SafeBoxHelper {

    public static void markUninstallTipShown(Context context) {
        // Paired with hasShownUninstallTip, which reads the same key with a default of false.
        MMKVStorage.getSingleProcess(context, "optimizer_safe_box").putBoolean("PREF_KEY_HAVE_SHOWED_UNINSTALL_TIP", true);
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static void markPasswordSetGuideShown() {
        // Written on every showSetLockDialog call, before its dialog is built.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").putBoolean("PREF_KEY_PASSWORD_SET_GUIDE_DIALOG_SHOWED", true);
    }

    public static void setSafeBoxEnabled(Context context) {
        MMKVStorage.getSingleProcess(context, "optimizer_safe_box").putBoolean("PREF_KEY_IS_SAFE_BOX_ENABLED", true);
    }

    private static boolean isShortcutCreated() {
        // The cancel handlers in showSetLockDialog offer the shortcut dialog only while this reads
        // false.
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").getBoolean("PREF_KEY_SHORTCUT_CREATED", false);
    }

    private static void markCreateShortcutDialogShown() {
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").putBoolean("PREF_KEY_CREATE_SHORTCUT_DIALOG_SHOWED", true);
    }

    /**
     * Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg". A null or empty path
     * gives "", and a path without a slash comes back unchanged. split drops trailing empty
     * pieces, so "a/b/" gives "b".
     */
    static String getFileName(String path) {
        String fileName = path;

        if (TextUtils.isEmpty(path)) {
            fileName = "";
        } else if (fileName.contains("/")) {
            String[] segments = fileName.split("/");
            fileName = segments[segments.length - 1];
        }
        return fileName;
    }

    /**
     * Besides setting the flag, notifies observers of getStatusUri so that anything watching that
     * URI can re-read the status.
     */
    public static void markSafeBoxModuleVisited(Context context) {
        MMKVStorage.getSingleProcess(context, "optimizer_safe_box").putBoolean("PREF_KEY_HAVE_VISITED_SAFE_BOX_MODULE", true);
        context.getContentResolver().notifyChange(getStatusUri(context), null);
    }

    /**
     * labelRes is a string resource used as the shortcut label, and iconRes is the icon drawable.
     * API 26 and up pin the shortcut. Older versions use the legacy broadcast, whose intent also carries the
     * LAUNCHER category. Either way the toast appears as soon as the request is sent.
     */
    private static void createShortcut(Context context, int labelRes, int iconRes) {
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            // Both branches put the same jump-to and origin extras. The two intents differ only in
            // the LAUNCHER category.
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
            intent.putExtra("EXTRA_ORIGIN_NAME", "ShortCut");
            ShortcutUtils.addPinnedShortcutWithResource(context, context.getResources().getString(labelRes), iconRes, context.getResources().getString(labelRes), intent);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
            intent.putExtra("EXTRA_ORIGIN_NAME", "ShortCut");
            ShortcutUtils.sendLegacyShortcutBroadcast(context, intent, labelRes, iconRes);
        }
        // The toast uses the application context, so it does not depend on the calling activity
        // staying alive.
        Toast.makeText(HSApplication.p(), context.getString(R.string.a7h), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the view and marks the dialog shown before building it, so the flag is set even if the
     * user then cancels. The first radio button starts checked. source matters only when it equals
     * "settings", which adds a second success event naming the chosen icon.
     */
    public static void showCreateShortcutDialog(final HSAppCompatActivity activity, final String source) {
        AnalyticsLogger.logEvent("SafeBox_CreateShortcut_Alert_Viewed");
        markCreateShortcutDialogShown();

        View contentView = LayoutInflater.from(activity).inflate(R.layout.gm, null);
        final Dialog dialog = createFullWidthDialog(activity, contentView);

        ((TextView) contentView.findViewById(R.id.ba8)).setText(activity.getString(R.string.a5t, new Object[]{activity.getString(R.string.a6h)}));

        final RadioButton safeBoxIconButton = (RadioButton) contentView.findViewById(R.id.uz);
        safeBoxIconButton.setChecked(true);
        final RadioButton calculatorIconButton = (RadioButton) contentView.findViewById(R.id.a0h);
        // Each row click sets both buttons explicitly, so exactly one of the two stays checked.
        contentView.findViewById(R.id.uy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                safeBoxIconButton.setChecked(true);
                calculatorIconButton.setChecked(false);
            }
        });
        contentView.findViewById(R.id.a0f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                safeBoxIconButton.setChecked(false);
                calculatorIconButton.setChecked(true);
            }
        });
        // Unchecked means the second option was picked.
        contentView.findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_CreateShortcut_Alert_Clicked", new String[]{"Operation", "OK"});
                if (safeBoxIconButton.isChecked()) {
                    createShortcut(activity, R.string.a6h, R.drawable.uk);
                    AnalyticsLogger.logEvent("SafeBox_CreateShortcut_Successfully", new String[]{"IconType", "SafeBox"});
                    if ("settings".equals(source)) {
                        AnalyticsLogger.logEvent("SafeBox_Setting_CreateShortcut_Successfully", new String[]{"IconType", "SafeBox"});
                    }
                } else {
                    createShortcut(activity, R.string.tc, R.drawable.kn);
                    AnalyticsLogger.logEvent("SafeBox_CreateShortcut_Successfully", new String[]{"IconType", "FakeCalculator"});
                    if ("settings".equals(source)) {
                        AnalyticsLogger.logEvent("SafeBox_Setting_CreateShortcut_Successfully", new String[]{"IconType", "FakeCalculator"});
                    }
                }
                dialog.dismiss();
            }
        });
        // Cancel only logs and dismisses. The shortcut-dialog-shown flag written above stays set.
        contentView.findViewById(R.id.ajb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_CreateShortcut_Alert_Clicked", new String[]{"Operation", "Cancel"});
                dialog.dismiss();
            }
        });
    }

    public static boolean isSafeBoxLocked() {
        // Paired with setSafeBoxLocked; reads false until that method writes true.
        return MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").getBoolean("PREF_KEY_HAVE_LOCKED_SAFE_BOX_VALUE", false);
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state, such as read-only
        // or removed, gives false.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static boolean hasShownUninstallTip(Context context) {
        return MMKVStorage.getSingleProcess(context, "optimizer_safe_box").getBoolean("PREF_KEY_HAVE_SHOWED_UNINSTALL_TIP", false);
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Shows the dialog through the activity first and resizes its window afterwards. Because it is
     * not cancelable, back presses and outside taps do not close it; only the buttons the caller
     * wires up do.
     */
    private static Dialog createFullWidthDialog(HSAppCompatActivity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.ep);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        activity.showDialog(dialog);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = null;
        // If the window can't be reached, the exception is printed and the dialog keeps the
        // default size from its style.
        try {
            attributes = dialog.getWindow().getAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (attributes != null) {
            // Screen width minus a 16dp margin on each side, height wraps content
            attributes.width = defaultDisplay.getWidth() - DimensionUtils.dpToPx(activity, 16) * 2;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);
        }
        return dialog;
    }

    public static Uri getStatusUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".safe_box/status");
    }

    /**
     * Buckets a count: 3 gives "1-5", 10 gives "6-10", 16 gives "16-20" and 21 gives "20+". Zero
     * and negative counts also land in "1-5".
     */
    public static String getCountRange(int count) {
        if (count <= 5) {
            return "1-5";
        }
        if (count <= 10) {
            return "6-10";
        }
        if (count <= 15) {
            return "11-15";
        }
        if (count <= 20) {
            return "16-20";
        }
        return "20+";
    }

    /**
     * Returns a filesystem path for the URI, or null when none is found or either argument is
     * null. Before API 19, or for non-document URIs, content URIs are queried for _data and file
     * URIs return their path. For content URIs that isGooglePhotosUri accepts, the last path
     * segment is used instead. Document URIs branch by authority into external storage, downloads
     * and media.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Uri externalContentUri;
        String filePath = null;
        if (!(context == null || uri == null)) {
            if (Build.VERSION.SDK_INT < 19 || !DocumentsContract.isDocumentUri(context, uri)) {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if (isGooglePhotosUri(uri)) {
                        filePath = uri.getLastPathSegment();
                    } else {
                        filePath = queryDataColumn(context, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();
                }
            } else if (isExternalStorageDocument(uri)) {
                // The document id has the form volume:relative-path, as in "primary:DCIM/a.jpg".
                // Only the primary volume maps to a path here, giving the external storage
                // directory + "/DCIM/a.jpg". Any other volume leaves the result null.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(idParts[0])) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + idParts[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Long.valueOf needs a numeric document id. Newer versions give ids such as
                // "msf:12" or "raw:/storage/..."; those give null.
                try {
                    filePath = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (isMediaDocument(uri)) {
                // A media id such as "image:42" is split at the colon. The type picks the
                // MediaStore table, and the number is matched against _id.
                String[] idParts = DocumentsContract.getDocumentId(uri).split(":");
                String type = idParts[0];
                if ("image".equals(type)) {
                    externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    externalContentUri = null;
                }
                filePath = queryDataColumn(context, externalContentUri, "_id=?", new String[]{idParts[1]});
            }
        }
        return filePath;
    }

    /**
     * Returns the _data string of the first row. It gives null when the cursor is null or empty.
     * Any exception from the query or the column lookup is printed and becomes null. The finally
     * block closes the cursor on every path.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the whole file in 1024-char chunks with the platform default charset and joins the
     * chunks into one string.
     */
    static String readFileToString(String path) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(path);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        while (true) {
            int read = inputStreamReader.read(buffer);
            if (read == -1) {
                break;
            }
            sb.append(buffer, 0, read);
        }
        inputStreamReader.close();
        fileInputStream.close();
        return sb.toString();
    }

    public static void markShareDialogAvailable() {
        // Only ever sets this flag to true; nothing in this class clears it.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").putBoolean("PREF_KEY_SAFE_BOX_SHARE_DIALOG_AVAILABILITY", true);
    }

    /**
     * Defaults offerShortcut to true, so cancelling can lead on to the shortcut dialog.
     */
    public static void showSetLockDialog(HSAppCompatActivity activity, String source) {
        showSetLockDialog(activity, source, true);
    }

    /**
     * Picks the message by whether operation equals "USER_DELETE"; any other value, null included,
     * gets the other message. The positive button only dismisses. The negative button dismisses
     * and then runs runnable, so the confirmed action sits on the negative side.
     */
    public static void showDeleteConfirmDialog(final HSAppCompatActivity activity, String operation, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (TextUtils.equals(operation, "USER_DELETE")) {
            builder.setMessage(R.string.a76);
        } else {
            builder.setMessage(R.string.a77);
        }
        builder.setPositiveButton(R.string.xq, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.a03, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        activity.showDialog(builder.create());
    }

    /**
     * Sets the title, message and button text only for non-empty strings; empty ones keep the text
     * from the layout. The button passes this dialog to onClickListener with BUTTON_POSITIVE, so
     * the listener must dismiss the dialog itself, as RemoveSafeBoxPromotion's listener does.
     */
    public static void showActionDialog(HSAppCompatActivity activity, String title, String message, String buttonText, final DialogInterface.OnClickListener onClickListener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.tm, null);
        final Dialog dialog = createFullWidthDialog(activity, contentView);
        RobotoMediumTextView titleView = (RobotoMediumTextView) contentView.findViewById(R.id.baw);
        AppCompatTextView messageView = (AppCompatTextView) contentView.findViewById(R.id.tt);
        RobotoMediumButton actionButton = (RobotoMediumButton) contentView.findViewById(R.id.sy);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            actionButton.setText(buttonText);
        }
        if (onClickListener != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }

    /**
     * Marks the guide as shown, then fills one layout in one of two ways. With app lock on, it
     * offers reusing the app lock (request 906), setting a new password (907) or cancel. Otherwise
     * it offers set lock (907) or cancel. The calling activity gets the results under these
     * request codes. Cancel offers the shortcut dialog only when offerShortcut is true and no
     * shortcut exists yet.
     */
    static void showSetLockDialog(final HSAppCompatActivity activity, final String source, final boolean offerShortcut) {
        markPasswordSetGuideShown();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.gd, null);
        final Dialog dialog = createFullWidthDialog(activity, contentView);
        if (AppLockProvider.isAppLockEnabled()) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Viewed", new String[]{"AlertType", "OpenApplock"});
            ((Button) contentView.findViewById(R.id.aoy)).setText(activity.getString(R.string.a6i, new Object[]{activity.getString(R.string.a2i)}));
            contentView.findViewById(R.id.aoy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", new String[]{"OpenApplock", "KeepByApplock"});
                    AnalyticsLogger.logEvent("SafeBox_SetLock_ConfirmApplock_Viewed");
                    Intent intent = new Intent(activity, SelfLockActivity.class);
                    // The three extras give the lock screen its pattern title, its PIN title and
                    // its toolbar title.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PATTERN", activity.getString(R.string.a74, new Object[]{activity.getString(R.string.a2i)})).putExtra("INTENT_EXTRA_KEY_CUSTOMIZE_TITLE_PIN", activity.getString(R.string.a75, new Object[]{activity.getString(R.string.a2i)})).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.a6h));
                    activity.startActivityForResult(intent, 906);
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.ajb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", new String[]{"OpenApplock", "SetNewLock"});
                    activity.startActivityForResult(new Intent(activity, SafeBoxPasswordSetActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.a6h)), 907);
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", new String[]{"OpenApplock", "Cancel"});
                    dialog.dismiss();
                    if (!SafeBoxHelper.isShortcutCreated() && offerShortcut) {
                        SafeBoxHelper.showCreateShortcutDialog(activity, source);
                    }
                }
            });
            // Returning here keeps the non-app-lock setup below from replacing these listeners and
            // hiding R.id.si.
            return;
        }
        AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Viewed", new String[]{"AlertType", "UnopenApplock"});
        Button setLockButton = (Button) contentView.findViewById(R.id.aoy);
        setLockButton.setText(R.string.a6u);
        setLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", new String[]{"UnopenApplock", "SetLock"});
                activity.startActivityForResult(new Intent(activity, SafeBoxPasswordSetActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", activity.getString(R.string.a6h)), 907);
                dialog.dismiss();
            }
        });
        TextView cancelButton = (TextView) contentView.findViewById(R.id.ajb);
        cancelButton.setText(R.string.xp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("SafeBox_SetLock_Alert_Clicked", new String[]{"UnopenApplock", "Cancel"});
                dialog.dismiss();
                if (!SafeBoxHelper.isShortcutCreated() && offerShortcut) {
                    SafeBoxHelper.showCreateShortcutDialog(activity, source);
                }
            }
        });
        // R.id.si is the third button and is used only in the app-lock branch, so it is hidden
        // here.
        contentView.findViewById(R.id.si).setVisibility(View.GONE);
    }

    /**
     * Copies in 1024-byte chunks. The finally block closes both streams even when a read or write
     * throws. An existing target file is overwritten rather than appended to.
     */
    static void copyFile(File source, File target) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(source);
        FileOutputStream fileOutputStream = new FileOutputStream(target);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } finally {
            fileInputStream.close();
            fileOutputStream.close();
        }
    }

    public static void setSafeBoxLocked(boolean locked) {
        // Unlike the mark helpers, writes the given value, so it can also clear the locked flag.
        MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_safe_box").putBoolean("PREF_KEY_HAVE_LOCKED_SAFE_BOX_VALUE", locked);
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
}

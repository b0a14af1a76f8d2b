/*
 * Resolves and caches the images, colors and sizes used to draw the lock screen, looking each up
 * by resource name in a theme package. setThemePackageName points it at a package, and applyTheme
 * then loads the backgrounds, the name colors and, by theme type, either the gesture-pattern set
 * (101) or the number-pad set (102). setThemeType reloads only the type-specific set. Most getters
 * load lazily: an empty list, a null field or a zero value triggers the matching loader. A missing
 * resource leaves the field unset or falls back to an app color or size. reset drops cached images
 * but keeps colors and the resolved Resources.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class AppLockThemeResources {

    private String themePackageName;
    /**
     * Set from the constructor's screenOn argument. When it is false, applyTheme also loads the
     * landscape background.
     */
    private boolean lockStyleEnabled;
    /**
     * 101 selects the gesture set and 102 the number pad. Any other value makes applyTheme load
     * only backgrounds and name colors.
     */
    private int themeType;
    private Drawable backgroundLand;
    private Drawable backgroundPort;
    private Drawable inputAreaNormal;
    private Drawable inputAreaInputting;
    private Drawable inputAreaPasswordConfirm;
    private Drawable inputAreaPasswordWrong;
    private Drawable deleteNormal;
    private Drawable deleteClicking;
    private Drawable number0Normal;
    private Drawable number0Clicking;
    /**
     * Index 0 holds dot 1. Each list holds at most nine entries, and fewer when a theme lacks a
     * later image, because loading stops at the first miss.
     */
    private List<Bitmap> dotNormalList = new ArrayList<>();
    private List<Bitmap> dotConnectingList = new ArrayList<>();
    private List<Bitmap> dotWrongList = new ArrayList<>();
    /**
     * Index 0 holds digit 1 and index 8 digit 9; digit 0 lives in number0Normal and
     * number0Clicking.
     */
    private List<Drawable> numberNormalList = new ArrayList<>();
    private List<Drawable> numberClickingList = new ArrayList<>();

    private int gestureLineWidth;
    private Bitmap dotPasswordConfirm;

    /**
     * For these three colors and gestureLineWidth, 0 means not yet loaded: their getters call the
     * loader while the value is 0.
     */
    private int connectingColor;
    private int confirmColor;
    private int wrongColor;

    private int topColor;
    private int middleColor;

    /**
     * Resources of the theme package, or of this app when the package cannot be opened. It is null
     * until initResources runs, and again after applyTheme switches to the built-in theme.
     */
    private Resources resources;

    /**
     * Loads nothing. Assets come from setThemePackageName or from the first getter call.
     */
    AppLockThemeResources(String appLockThemePackageName, int appLockStyle, boolean screenOn) {
        this.themePackageName = appLockThemePackageName;
        this.themeType = appLockStyle;
        this.lockStyleEnabled = screenOn;
    }

    /**
     * getIdentifier returns 0 for a missing name and getDrawable(0) throws, so a theme without
     * this image leaves the field at its previous value, or null after a clear. The other
     * single-drawable loaders follow the same pattern.
     */
    private void loadInputAreaPasswordWrong() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_input_area_password_wrong", "drawable", themePackageName);
            inputAreaPasswordWrong = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a miss the color falls back to the app's own R.color.b2, so a theme without this entry
     * still yields a usable value.
     */
    private void loadConfirmColor() {

        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("gesture_line_color_password_confirm", "color", themePackageName);
            confirmColor = resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            confirmColor = HSApplication.p().getResources().getColor(R.color.b2);
        }
    }

    /**
     * Clears first so a reload never appends to entries left from an earlier theme.
     */
    private void loadNumberClickingDrawables() {
        numberClickingList.clear();

        if (resources == null) {
            initResources();
        }

        // Loading stops at the first resource that cannot be found.
        try {
            // i runs from 1 to 9, so digit 1 lands at index 0.
            for (int i = 1; i < 10; i++) {
                String resName = "number_" + i + "_clicking";
                int id = resources.getIdentifier(resName, "drawable", themePackageName);
                numberClickingList.add(resources.getDrawable(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadMiddleColor() {

        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("locked_app_name_middle_color", "color", themePackageName);
            middleColor = resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            // On a miss this stores -1 instead of an app color, unlike the top color loader.
            middleColor = -1;
        }
    }

    private void loadDeleteNormal() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_delete_normal", "drawable", themePackageName);
            deleteNormal = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void applyTheme() {
        Logger.d("schLog", "AppLockTheme initOrUpdateLockInfo() themePackageName = " + themePackageName);
        // The app's own package is the built-in theme. Drawables are dropped, resources is nulled,
        // and the gesture colors and width are set to 0 so their getters reload on next use.
        // topColor and middleColor keep their previous values.
        if (TextUtils.equals("com.drabevik.max.cleaner.booster", themePackageName)) {
            reset();
            resources = null;
            connectingColor = 0;
            confirmColor = 0;
            wrongColor = 0;
            gestureLineWidth = 0;
        } else {
            // Reinitialises Resources first, because every loader below reads from it and only
            // calls initResources on its own when it is null.
            initResources();
            loadBackgroundPort();
            // The landscape background is loaded only when lockStyleEnabled is false.
            if (!lockStyleEnabled) {
                loadBackgroundLand();
            }
            loadTopColor();
            loadMiddleColor();
            switch (themeType) {
                case 101: {
                    // clearAllDrawables empties the number-pad assets, so switching to the gesture
                    // type drops the other type's images before loading its own.
                    clearAllDrawables();

                    loadDotNormalList();
                    loadConnectingDotList();
                    loadDotWrongList();
                    loadDotPasswordConfirm();

                    loadConnectingColor();
                    loadConfirmColor();
                    loadWrongColor();

                    loadGestureLineWidth();
                }
                break;
                case 102: {
                    // clearDrawableLists empties the gesture dots and the confirm dot, the mirror
                    // of case 101.
                    clearDrawableLists();

                    loadNumberNormalList();
                    loadNumberClickingDrawables();

                    loadInputAreaNormal();
                    loadInputAreaInputting();
                    loadInputAreaPasswordConfirm();
                    loadInputAreaPasswordWrong();

                    loadDeleteNormal();
                    loadDeleteClicking();

                    loadNumber0Normal();
                    loadNumber0Clicking();
                }
                break;
            }
        }
    }

    private void loadConnectingColor() {

        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("gesture_line_color_connecting", "color", themePackageName);
            connectingColor = resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            connectingColor = HSApplication.p().getResources().getColor(R.color.b2);
        }
    }

    /**
     * Starts from null so an earlier package's Resources are never reused. The emoji theme is
     * loaded through AppLockThemeUtil. Other packages are opened with createPackageContext, which
     * throws when the package is not installed. The last fallback is this app's own Resources, and
     * the loaders keep their defaults for any lookup under the theme name that misses there.
     */
    private void initResources() {
        resources = null;
        if (!TextUtils.isEmpty(themePackageName) && themePackageName.equals("com.drabevik.max.applock.theme.emoji")) {
            resources = AppLockThemeUtil.loadThemeResources("com.drabevik.max.applock.theme.emoji");
        }
        if (resources == null) {
            try {
                Context destContext = HSApplication.p().createPackageContext(themePackageName,
                        Context.CONTEXT_IGNORE_SECURITY);
                resources = destContext.getResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resources == null) {
            resources = HSApplication.p().getResources();
        }
    }

    private void loadInputAreaInputting() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_input_area_when_inputting", "drawable", themePackageName);
            inputAreaInputting = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only reads the image size, which
     * calculateInSampleSize weighs against the screen size to pick a downscale factor. The second
     * pass decodes the scaled bitmap, which keeps a large background from being loaded at full
     * size.
     */
    private void loadBackgroundPort() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (resources == null) {
            initResources();
        }
        int idPort = resources.getIdentifier("theme_background_port", "drawable", themePackageName);

        BitmapFactory.decodeResource(resources, idPort, options);
        options.inSampleSize = AppLockThemeUtil.calculateInSampleSize(options, DimensionUtils.getScreenWidth(), DimensionUtils.getScreenHeight());
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, idPort, options);

        backgroundPort = new BitmapDrawable(bitmap);
    }

    private void loadGestureLineWidth() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("gesture_line_width_dp", "dimen", themePackageName);
            gestureLineWidth = resources.getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
            // Uses 2dp, converted to pixels, when the theme lacks the dimension.
            gestureLineWidth = DimensionUtils.dpToPx(2);
        }
    }

    private void loadDeleteClicking() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_delete_clicking", "drawable", themePackageName);
            deleteClicking = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNumber0Normal() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_0_normal", "drawable", themePackageName);
            number0Normal = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNumber0Clicking() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_0_clicking", "drawable", themePackageName);
            number0Clicking = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the gesture-dot lists and the confirm dot. Case 102 and reset call it.
     */
    private void clearDrawableLists() {
        dotNormalList.clear();
        dotConnectingList.clear();
        dotWrongList.clear();
        dotPasswordConfirm = null;
    }

    /**
     * Clears the number-pad lists and single drawables. Case 101 and reset call it.
     */
    private void clearAllDrawables() {
        numberNormalList.clear();
        numberClickingList.clear();

        inputAreaNormal = null;

        inputAreaInputting = null;
        inputAreaPasswordConfirm = null;
        inputAreaPasswordWrong = null;

        deleteNormal = null;
        deleteClicking = null;

        number0Normal = null;
        number0Clicking = null;
    }

    /**
     * Each image goes through drawableToBitmap so callers receive Bitmaps. A missing dot ends the
     * loop and keeps the dots already added, which getNormalDot then covers with its first-dot
     * fallback.
     */
    private void loadDotNormalList() {
        dotNormalList.clear();
        if (resources == null) {
            initResources();
        }

        try {
            for (int i = 1; i <= 9; i++) {
                String resName = "gesture_dot_" + i + "_normal";
                int id = resources.getIdentifier(resName, "drawable", themePackageName);
                dotNormalList.add(DimensionUtils.drawableToBitmap(resources.getDrawable(id)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNumberNormalList() {
        numberNormalList.clear();

        if (resources == null) {
            initResources();
        }

        try {
            for (int i = 1; i < 10; i++) {
                String resName = "number_" + i + "_normal";
                int id = resources.getIdentifier(resName, "drawable", themePackageName);
                numberNormalList.add(resources.getDrawable(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadDotPasswordConfirm() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("gesture_dot_password_confirm", "drawable", themePackageName);
            dotPasswordConfirm = DimensionUtils.drawableToBitmap(resources.getDrawable(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInputAreaNormal() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_input_area_normal", "drawable", themePackageName);
            inputAreaNormal = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadBackgroundLand() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (resources == null) {
            initResources();
        }
        int idLand = resources.getIdentifier("theme_background_land", "drawable", themePackageName);

        BitmapFactory.decodeResource(resources, idLand, options);
        options.inSampleSize = AppLockThemeUtil.calculateInSampleSize(options, DimensionUtils.getScreenWidth(), DimensionUtils.getScreenHeight());
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, idLand, options);
        // A null bitmap, from a missing or undecodable image, falls back to the portrait
        // background, which getBackground loads if needed.
        if (bitmap == null) {
            backgroundLand = getBackground();
        } else {
            backgroundLand = new BitmapDrawable(bitmap);
        }
    }

    private void loadInputAreaPasswordConfirm() {
        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("number_input_area_password_confirm", "drawable", themePackageName);
            inputAreaPasswordConfirm = resources.getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadDotWrongList() {
        dotWrongList.clear();
        if (resources == null) {
            initResources();
        }

        try {
            for (int i = 1; i <= 9; i++) {
                String resName = "gesture_dot_" + i + "_password_wrong";
                int id = resources.getIdentifier(resName, "drawable", themePackageName);
                dotWrongList.add(DimensionUtils.drawableToBitmap(resources.getDrawable(id)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadTopColor() {

        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("locked_app_name_top_color", "color", themePackageName);
            topColor = resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            topColor = HSApplication.p().getResources().getColor(R.color.pz);
        }
    }

    private void loadWrongColor() {

        if (resources == null) {
            initResources();
        }

        try {
            int id = resources.getIdentifier("gesture_line_color_password_wrong", "color", themePackageName);
            wrongColor = resources.getColor(id);
        } catch (Exception e) {
            e.printStackTrace();
            wrongColor = HSApplication.p().getResources().getColor(R.color.b3);
        }
    }


    private void loadConnectingDotList() {
        dotConnectingList.clear();
        if (resources == null) {
            initResources();
        }

        try {
            for (int i = 1; i <= 9; i++) {
                String resName = "gesture_dot_" + i + "_connecting";
                int id = resources.getIdentifier(resName, "drawable", themePackageName);
                dotConnectingList.add(DimensionUtils.drawableToBitmap(resources.getDrawable(id)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A theme color whose value is exactly 0 can't be told apart from not loaded, so it is read
     * again on each call.
     */
    public int getConfirmColor() {
        if (confirmColor == 0) {
            loadConfirmColor();
        }
        return confirmColor;
    }

    /**
     * Loads the list on first use, then treats any index past the end as a request for the first
     * dot. With 9 dots, i = 9 gives 9 > 8 and returns dot 1; with only 4 loaded, i = 6 also
     * returns dot 1. If nothing loaded, get(0) throws IndexOutOfBoundsException. That exception is
     * rethrown when HSApplication.q is set and otherwise replaced by a 1x1 ARGB bitmap. A negative
     * i fails the bounds test and goes straight to get(i).
     */
    public Bitmap getConnectingDot(int i) {

        if (dotConnectingList.isEmpty()) {
            loadConnectingDotList();
        }
        Bitmap defaultBitmap;
        if (i > dotConnectingList.size() - 1) {
            try {
                defaultBitmap = dotConnectingList.get(0);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                } else {
                    defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
            }
            return defaultBitmap;
        } else {
            return dotConnectingList.get(i);
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller holding it sees later clears and
     * reloads.
     */
    public List<Drawable> getNumberClickingDrawables() {

        if (numberClickingList.isEmpty()) {
            loadNumberClickingDrawables();
        }
        return numberClickingList;
    }

    public int getWrongColor() {
        if (wrongColor == 0) {
            loadWrongColor();
        }
        return wrongColor;
    }

    /**
     * Follows the same lazy load and first-dot fallback as getConnectingDot, with the same example
     * numbers.
     */
    public Bitmap getWrongDot(int i) {
        if (dotWrongList.isEmpty()) {
            loadDotWrongList();
        }

        Bitmap defaultBitmap;
        if (i > dotWrongList.size() - 1) {
            try {
                defaultBitmap = dotWrongList.get(0);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                } else {
                    defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
            }
            return defaultBitmap;
        } else {
            return dotWrongList.get(i);
        }

    }

    public int getGestureLineWidth() {

        if (gestureLineWidth == 0) {
            loadGestureLineWidth();
        }
        return gestureLineWidth;
    }

    public List<Drawable> getNumberNormalDrawables() {
        if (numberNormalList.isEmpty()) {
            loadNumberNormalList();
        }
        return numberNormalList;
    }

    /**
     * Without a confirm image, the connecting dot at i is returned instead, with that method's
     * fallbacks.
     */
    public Bitmap getConfirmDot(int i) {
        if (dotPasswordConfirm == null) {
            loadDotPasswordConfirm();
        }
        return dotPasswordConfirm != null ? dotPasswordConfirm : getConnectingDot(i);
    }

    /**
     * Returns the portrait background, and loadBackgroundLand also uses it as its fallback.
     */
    public Drawable getBackground() {
        if (backgroundPort == null) {
            loadBackgroundPort();
        }
        return backgroundPort;
    }

    /**
     * Drops both backgrounds and both drawable groups but keeps the colors, line width, resources
     * and package name. Color getters therefore still return the previous theme's values until a
     * loader runs.
     */
    void reset() {
        if (backgroundPort != null) {
            backgroundPort = null;
        }
        if (backgroundLand != null) {
            backgroundLand = null;
        }

        clearDrawableLists();
        clearAllDrawables();

    }

    public int getConnectingColor() {
        if (connectingColor == 0) {
            loadConnectingColor();
        }
        return connectingColor;
    }

    public Bitmap getNormalDot(int i) {

        if (dotNormalList.isEmpty()) {
            loadDotNormalList();
        }

        Bitmap defaultBitmap;
        if (i > dotNormalList.size() - 1) {
            try {
                defaultBitmap = dotNormalList.get(0);
            } catch (Exception e) {
                if (HSApplication.q) {
                    throw e;
                } else {
                    defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                }
            }
            return defaultBitmap;
        } else {
            return dotNormalList.get(i);
        }
    }

    public String getThemePackageName() {
        return themePackageName;
    }

    /**
     * Repeats applyTheme's type switch without reloading resources or backgrounds. An unknown type
     * changes only the stored value.
     */
    void setThemeType(int themeType) {
        this.themeType = themeType;
        switch (themeType) {
            case 101:
                clearAllDrawables();

                loadDotNormalList();
                loadConnectingDotList();
                loadDotWrongList();
                loadDotPasswordConfirm();

                loadConnectingColor();
                loadConfirmColor();
                loadWrongColor();

                loadGestureLineWidth();
                break;
            case 102:
                clearDrawableLists();

                loadNumberNormalList();
                loadNumberClickingDrawables();

                loadInputAreaNormal();
                loadInputAreaInputting();
                loadInputAreaPasswordConfirm();
                loadInputAreaPasswordWrong();

                loadDeleteNormal();
                loadDeleteClicking();

                loadNumber0Normal();
                loadNumber0Clicking();
                break;
            default:
                break;
        }
    }

    /**
     * Triggers a full reload through applyTheme for the new package.
     */
    void setThemePackageName(String s) {
        themePackageName = s;
        applyTheme();
    }

    /**
     * Loads on first use; it returns null when the theme lacks the image, so callers must handle
     * null. The three drawable getters below work the same way.
     */
    public Drawable getNumber0NormalDrawable() {
        if (number0Normal == null) {
            loadNumber0Normal();
        }
        return number0Normal;
    }

    public Drawable getNumber0ClickingDrawable() {
        if (number0Clicking == null) {
            loadNumber0Clicking();
        }
        return number0Clicking;
    }

    public Drawable getDeleteClickingDrawable() {
        if (deleteClicking == null) {
            loadDeleteClicking();
        }
        return deleteClicking;
    }

    public Drawable getDeleteNormalDrawable() {
        if (deleteNormal == null) {
            loadDeleteNormal();
        }
        return deleteNormal;
    }

}

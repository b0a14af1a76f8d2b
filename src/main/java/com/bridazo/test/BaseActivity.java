package com.bridazo.test;

import android.annotation.SuppressLint;

/**
 * The base of the gold store, wallpaper, more-space and charging report screens: the app's
 * activity base, which applies the locale and theme and calls applyToolbarColor once the content
 * view is set.
 */
@SuppressLint("Registered")
public class BaseActivity extends HSAppCompatActivity {
}

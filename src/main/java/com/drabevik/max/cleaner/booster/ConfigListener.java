/*
 * Callback that ConfigImpl posts to its callback handler after each config load.
 */
package com.drabevik.max.cleaner.booster;

/**
 * 成功配置更新的接口
 */
public interface ConfigListener {
    void onConfigUpdated();
}

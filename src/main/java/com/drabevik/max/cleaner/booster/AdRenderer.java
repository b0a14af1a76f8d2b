/*
 * Declares the single-method contract that ad renderers implement to draw.
 */
package com.drabevik.max.cleaner.booster;

interface AdRenderer
{
    void render();
}

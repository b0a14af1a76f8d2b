/*
 * A TextView that, when inflated from XML, loads the typeface named by its first TypefacedView
 * attribute from the "fonts/" asset path. Without that attribute it keeps the default typeface. It
 * has only the two-argument constructor.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.util.FontUtils;

public class TypefacedTextView
  extends AppCompatTextView
{
  public TypefacedTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedView);
    String fontName = typedArray.getString(0);
    typedArray.recycle();
    if (fontName != null) {
      setTypeface(FontUtils.getTypeface(context, "fonts/" + fontName));
    }
  }
}

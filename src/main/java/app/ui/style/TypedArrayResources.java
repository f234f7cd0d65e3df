/*
 * Resolves styled attribute values from a TypedArray. AppCompatResources is used whenever the
 * attribute holds a nonzero resource id, and the TypedArray's own lookup is the fallback
 * otherwise.
 */
package app.ui.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;

public class TypedArrayResources {
  /**
   * 从TypedArray 中获取ColorStateList
   *
   * @return 返回解析后的ColorStateList
   */
  public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int attrIndex) {
    // The AppCompat path is tried only for resource references. A literal color has resource id 0,
    // and both that case and a null AppCompat result fall through to the direct getColorStateList.
    if (typedArray.hasValue(attrIndex)) {
      int resId = typedArray.getResourceId(attrIndex, 0);

      if (resId != 0) {
        ColorStateList extendedColor = AppCompatResources.getColorStateList(context, resId);

        if (extendedColor != null) {
          return extendedColor;
        }
      }
    }

    return typedArray.getColorStateList(attrIndex);
  }

  /**
   * 从TypedArray 中获取drawable
   *
   * @return 返回解析后的drawable
   */
  public static Drawable getDrawable(Context context, TypedArray typedArray, int attrIndex) {
    if (typedArray.hasValue(attrIndex)) {
      int resId = typedArray.getResourceId(attrIndex, 0);

      if (resId != 0) {
        Drawable extendedColor = AppCompatResources.getDrawable(context, resId);

        if (extendedColor != null) {
          return extendedColor;
        }
      }
    }

    return typedArray.getDrawable(attrIndex);
  }

  /**
   * 判断TypedArray中该属性是否有值
   *
   * @return 有值时返回该属性索引，否则返回默认值
   */
  static int getIntOrDefault(TypedArray typedArray, int attrIndex, int defaultValue) {
    // Returns the index itself, not the attribute's value. With attrIndex 3 present and a default
    // of 7 the result is 3, and it is 7 only when index 3 has no value.
    return typedArray.hasValue(attrIndex) ? attrIndex : defaultValue;
  }

  /**
   * Returns null when the attribute is absent or holds no resource reference. Otherwise the
   * resource id is wrapped in a new ThemedStateWrapper.
   */
  public static ThemedStateWrapper getStateWrapper(Context context, TypedArray typedArray, int index) {
    if (typedArray.hasValue(index)) {
      int resId = typedArray.getResourceId(index, 0);

      if (resId != 0) {
        return new ThemedStateWrapper(context, resId);
      }
    }

    return null;
  }
}

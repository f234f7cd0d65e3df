/*
 * Replaces null Double, String, Integer and Float fields with zero or an empty string by
 * reflection. It descends into List arguments, List elements and List-valued fields, so nested
 * beans get the same treatment.
 */
package app.personal.util;

import java.lang.reflect.Field;
import java.util.List;

public class DefaultValueFiller {
    // 填充一个list的默认值
    public static void fillListDefaults(List<?> list) {
        for (Object obj : list) {
            fillDefaults(obj);
        }
    }

    public static void fillDefaults(Object object) {
        if (object == null) return; // 防止空指针
        try {
            if (object instanceof List<?>) {
                fillListDefaults((List<?>) object); // 如果是List类型，递归处理
                return;
            }
            Class<?> clazz = object.getClass();
            // Only fields declared by the object's own class are visited, not inherited ones, and
            // fields of other types are left alone. Any reflection failure ends the whole pass
            // silently, so fields after it stay unfilled.
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(object);
                if (value == null) {
                    if (field.getType() == Double.class) {
                        field.set(object, 0d); // 为Double类型字段设置默认值0.0
                    } else if (field.getType() == String.class) {
                        field.set(object, ""); // 为String类型字段设置默认值空字符串
            } else if (field.getType() == Integer.class) {
                field.set(object, 0); // 为Integer类型字段设置默认值0
            } else if (field.getType() == Float.class) {
                field.set(object, 0.0F); // 为Float类型字段设置默认值0.0
            }
                } else if (value instanceof List<?>) {
                    fillListDefaults((List<?>) value); // 如果字段值为List，递归处理
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
}

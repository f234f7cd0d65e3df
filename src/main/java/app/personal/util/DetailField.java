package app.personal.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a personal-archive model that shows in the record's detail text: its label,
 * its place in the text, whether the form must fill it (non-zero) and its kind (2 = phone number).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DetailField {
    String fieldName();

    int order() default 0;

    int mandatory() default 0;

    int type() default 0;
}

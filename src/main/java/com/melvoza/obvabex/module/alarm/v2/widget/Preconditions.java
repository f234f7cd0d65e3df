/*
 * Null check that throws NullPointerException carrying the given message.
 */
package com.melvoza.obvabex.module.alarm.v2.widget;

import java.util.Objects;

public class Preconditions {
  static <T> T checkNotNull(T reference, String errorMessage) {
    return Objects.requireNonNull(reference, errorMessage);
  }
}

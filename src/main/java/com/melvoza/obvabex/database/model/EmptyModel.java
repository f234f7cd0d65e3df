/*
 * A final class with no fields or methods, which cannot be subclassed.
 */
package com.melvoza.obvabex.database.model;

public final class EmptyModel {
}

package com.melvoza.obvabex.database.model;

import java.io.Serializable;

/**
 * Common base of the stored entities (BaseImage and its media rows).
 */
public class BaseEntity implements Serializable {
}

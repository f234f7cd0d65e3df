package com.melvoza.obvabex;

/**
 * BaseV2Activity (app lock on create, login check on resume) under the name the screens extend.
 */
public abstract class BaseActivity extends BaseV2Activity {
}

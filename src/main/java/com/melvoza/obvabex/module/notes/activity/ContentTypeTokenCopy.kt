/*
 * A second Gson type token for Content, with the same type as ContentTypeToken.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.module.camera.model.Content
import com.google.gson.reflect.TypeToken

class ContentTypeTokenCopy : TypeToken<Content>()

/*
 * The same list type as ResourceListType, as a separate Gson type token.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.module.camera.model.Resource
import com.google.gson.reflect.TypeToken

class ResourceListTypeAlt : TypeToken<List<Resource>>()

/*
 * Gives Gson the List<Resource> type for parsing JSON lists.
 */
package com.melvoza.obvabex.module.diary.ui.activity

import com.melvoza.obvabex.module.camera.model.Resource
import com.google.gson.reflect.TypeToken

class ResourceListTypeToken : TypeToken<List<Resource>>()

/*
 * The same list type as NotesAttachmentListType, as a separate Gson type token.
 */
package com.melvoza.obvabex.module.notes.activity

import com.melvoza.obvabex.database.model.Notes_Attachment
import com.google.gson.reflect.TypeToken

class NotesAttachmentListTypeAlt : TypeToken<List<Notes_Attachment>>()

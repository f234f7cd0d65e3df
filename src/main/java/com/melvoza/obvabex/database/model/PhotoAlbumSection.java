/*
 * List entries for a sectioned album list, each either a header row or a row holding one
 * PhotoAlbum.
 */
package com.melvoza.obvabex.database.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class PhotoAlbumSection  extends SectionEntity<PhotoAlbum> {
    /**
     * Builds a header entry; header carries the section text.
     */
    public PhotoAlbumSection(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public PhotoAlbumSection(PhotoAlbum album) {
        // Builds an item entry wrapping one album.
        super(album);
    }
}

/*
 * Opens the bookmark folder picker from the top level, anchored at the given view, and hands the
 * chosen folder id and name to the listener.
 */
package cn.wellalix.utils

import android.view.View

object BookmarkCatalogPicker
    : ((View, Int, String, ((Int, String) -> Unit)) -> Unit) by ({ view, catalogId, catalogName, listener ->
    RecordUtils.selectBookmarkSort(view,0,"",listener)
})

package cn.wellalix.utils

import android.view.View

/**
 * This ignores the passed catalog and always opens the picker at root level 0.
 */
object BookmarkCatalogPicker
    : ((View, Int, String, ((Int, String) -> Unit)) -> Unit) by ({ v, i, s, e ->
    RecordUtils.selectBookmarkSort(v,0,"",e)
})

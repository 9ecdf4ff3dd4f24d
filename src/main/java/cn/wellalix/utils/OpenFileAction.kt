/*
 * Callback that, given a browser activity, opens the stored path through AssetFiles.openFile.
 */
package cn.wellalix.utils

import app.util.AssetFiles
import cn.wellalix.activity.BrowserActivity

class OpenFileAction(
    private val path: String
): (BrowserActivity)->Unit
{
    override fun invoke(activity: BrowserActivity)
    {
        AssetFiles.openFile(activity, path)
    }
}

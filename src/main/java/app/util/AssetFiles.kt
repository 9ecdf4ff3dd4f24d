package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import cn.wellalix.config.App
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Files on storage and texts in the app's assets, read and written as UTF-8.
 */
object AssetFiles {

    @JvmStatic
    fun exists(path: String?): Boolean = path != null && File(path).exists()

    /** The text of an asset such as "js/mbrowser.js"; "" when the asset cannot be read. */
    @JvmStatic
    fun readAsset(context: Context, name: String): String = try {
        context.assets.open(name).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /** The text of a file; "" when it is missing or cannot be read. */
    @JvmStatic
    fun readText(path: String?): String = try {
        if (exists(path)) File(path!!).readText() else ""
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    /** Writes the text over the file, making its folders first. False when the write fails. */
    @JvmStatic
    fun writeText(path: String, text: String?): Boolean = try {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(text ?: "")
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /** Makes the folder and its parents; true when it is there afterwards. */
    @JvmStatic
    fun mkdirs(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /** Deletes a file, or a folder with all it holds. */
    @JvmStatic
    fun delete(path: String?) {
        if (path != null) delete(File(path))
    }

    @JvmStatic
    fun delete(file: File?) {
        file?.deleteRecursively()
    }

    /** Deletes what the folder holds and keeps the folder. */
    @JvmStatic
    fun clearDir(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Serializes the object into the file; throws when it cannot be written. */
    @JvmStatic
    fun writeObject(path: String, obj: Serializable) {
        File(path).parentFile?.mkdirs()
        ObjectOutputStream(FileOutputStream(path)).use { it.writeObject(obj) }
    }

    /** The object serialized in the file; throws when it is missing or unreadable. */
    @JvmStatic
    fun readObject(path: String): Any? =
        ObjectInputStream(FileInputStream(path)).use { it.readObject() }

    /** Asks another app to open the file, by the type its extension names. */
    @JvmStatic
    fun openFile(activity: Activity, path: String) {
        val ext = UrlUtils.extractExtension(path)?.lowercase() ?: ""
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(File(path)), type)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            App.showToast(e.message)
        }
    }
}

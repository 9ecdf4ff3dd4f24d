/*
 * Holds a path with state and failure counters; getFileName returns the text after the last slash,
 * or the whole path if there is none.
 */
package app.file.path

class FilePath {
    @JvmField var path = "";
    @JvmField var state = 0;
    @JvmField var failCount = 0;

    constructor()
    constructor(
        path: String,
        duration: Float = 1f
    ) {
        this.path = path;
    }

    fun getFileName():String{
        val index = path.lastIndexOf("/") + 1;
        return path.substring(index);
    }
}

package app.file.path

class FilePath {
    @JvmField var path = "";
    @JvmField var index = 0;
    @JvmField var count = 0;

    constructor()
    constructor(
        path: String,
        f: Float = 1f
    ) {
        this.path = path;
    }

    fun getFileName():String{
        // With no slash, lastIndexOf gives -1, so the whole path is returned.
        val index = path.lastIndexOf("/") + 1;
        return path.substring(index);
    }
}

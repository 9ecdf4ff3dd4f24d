package cn.wellalix.extensions

import app.filelist.FileListAdapter

class ExtensionsBottomDialogFrameOnCreateView1 (val adapter: FileListAdapter):Function1<Int, Unit> {

    /**
     * Every call ends in a thrown NullPointerException, whatever position is passed.
     */
    override fun invoke(p: Int) {
        throw NullPointerException()
    }

}

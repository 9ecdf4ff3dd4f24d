/*
 * Declares an empty bottom-sheet dialog fragment that adds nothing to its base class.
 */
package app.filelist;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public final class FileListAdapter extends BottomSheetDialogFragment {

}

package app.filelist;

import j.g.a.c.p.e_2;

public final class FileListAdapter extends e_2 {

}

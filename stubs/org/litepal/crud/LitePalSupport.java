// Stand-in for the LitePal library (org.litepal.crud.LitePalSupport): the base of every stored
// model. save() inserts a new row (and fills the model's id) or updates the row it came from;
// delete() removes that row.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

public class LitePalSupport {

    /** The id of the row this object is stored in; 0 while it is not saved. */
    transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        ModelTable table = ModelTable.of(getClass());
        SQLiteDatabase db = ModelTable.db();
        if (isSaved()) {
            int rows = db.update("\"" + table.name + "\"", table.values(this), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            if (rows > 0) return true;
        }
        long id = db.insert("\"" + table.name + "\"", null, table.values(this));
        if (id == -1) return false;
        table.setId(this, id);
        return true;
    }

    public int delete() {
        if (!isSaved()) return 0;
        ModelTable table = ModelTable.of(getClass());
        int rows = ModelTable.db().delete("\"" + table.name + "\"", "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}

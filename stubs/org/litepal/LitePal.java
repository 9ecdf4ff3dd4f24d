// Stand-in for the LitePal library (org.litepal.LitePal), which no registry serves: the same
// calls, over Android's SQLite, one table per model class (see org.litepal.crud.ModelTable).
package org.litepal;

import android.content.Context;

import org.litepal.crud.ModelTable;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        ModelTable.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /** The row with this id, or null when there is none. */
    public static <T> T find(Class<T> modelClass, long id) {
        return new FluentQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    /** Deletes the rows matching the where clause (conditions[0], then its values), or all rows. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        // "1" as the clause deletes every row and still reports how many went
        String where = conditions != null && conditions.length > 0 ? conditions[0] : "1";
        return ModelTable.db().delete("\"" + table.getName() + "\"", where, ModelTable.whereArgs(conditions));
    }
}

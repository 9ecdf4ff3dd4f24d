// Stand-in for the LitePal library (org.litepal.FluentQuery): a query built by chaining
// where / order / select / limit and ended by find, findFirst or count.
package org.litepal;

import android.database.DatabaseUtils;

import org.litepal.crud.ModelTable;

import java.util.List;

public class FluentQuery {

    String[] columns;
    String[] conditions;
    String orderBy;
    String limit;

    /** conditions[0] is the where clause, the rest are the values for its "?" marks. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return ModelTable.query(modelClass, columns, conditions, orderBy, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = ModelTable.query(modelClass, columns, conditions, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        return (int) DatabaseUtils.queryNumEntries(ModelTable.db(), "\"" + table.getName() + "\"", where,
                ModelTable.whereArgs(conditions));
    }
}

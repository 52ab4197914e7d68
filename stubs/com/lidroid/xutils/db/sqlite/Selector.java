// Stand-in for xUtils 2 DbUtils (not served by the registry): a query on an entity class's table.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with "?" for the value, or null. */
    public String getWhereClause() {
        return where == null ? null : where.sql;
    }

    public String[] getWhereArgs() {
        if (where == null) {
            return null;
        }
        Object v = where.value;
        return new String[]{v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v)};
    }
}

package com.elvano.android.framework.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query on one entity class: Selector.from(Accounts.class).where("type", "<>", 11)
 * .and("is_guest", "=", false).orderBy("login_time", true). Values are bound as parameters.
 */
public class Selector {
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=", "LIKE");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        return append("", column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        return append(" AND ", column, op, value);
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        checkName(column);
        orderBy = "\"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    private Selector append(String joint, String column, String op, Object value) {
        checkName(column);
        if (!OPERATORS.contains(op.toUpperCase())) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (where.length() > 0 && joint.isEmpty()) {
            joint = " AND ";
        }
        where.append(joint).append('"').append(column).append("\" ").append(op).append(" ?");
        args.add(toArg(value));
        return this;
    }

    /** Booleans are stored as 1 and 0. */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static void checkName(String column) {
        if (!column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("column " + column);
        }
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** " WHERE ... ORDER BY ..." (empty parts left out), with ? for each value. */
    public String toClause() {
        StringBuilder sql = new StringBuilder();
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}

/*
 * Holds a raw SQL fragment: the constructor fills its '?' marks in order with SQL-escaped values,
 * and M writes the text to the builder unchanged. The alias b is set by i0, returned by j0, and D
 * reports whether it is non-empty.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.regex.Matcher;

import dbflow.StringUtils;

/**
 * 原生的sql语句，没有拼装
 */
public class y_2 implements t_2 {

    private final String  a;
    private       String  b = "";

    /**
     * Values are used left to right; extras beyond the '?' count are dropped by the break, and
     * with fewer values the remaining '?' stay. Example: "a = ? AND b = ?" with {"x"} gives "a =
     * 'x' AND b = ?".
     */
    public y_2(String query, String[] conditions) {
        if (query != null) {
            int from = 0;
            for (String condition : conditions) {
                // Each escaped value is spliced in directly and the search resumes after it, so
                // '$', '\' and '?' inside a value stay literal.
                int mark = query.indexOf('?', from);
                if (mark < 0) {
                    break;
                }
                String value = DatabaseUtils.sqlEscapeString(condition);
                query = query.substring(0, mark) + value + query.substring(mark + 1);
                from = mark + value.length();
            }
        }
        // A null query is stored as null and the values are not read.
        this.a = query;
    }

    @Override
    public boolean D() {
        return StringUtils.isNotEmpty(b);
    }

    @Override
    public void M(com.raizlabs.android.dbflow.sql.d_2 builder) {
        builder.i(a);
    }

    @Override
    public String columnName() {
        return "";
    }

    @Override
    public String i() {
        return "";
    }

    @Override
    public t_2 i0(String alias) {
        this.b = alias;
        return this;
    }

    @Override
    public String j0() {
        return b;
    }

    @Override
    public Object value() {
        return "";
    }
}

/*
 * Builds the SET part of an UPDATE statement on top of a query base such as z_2. The constructor
 * stores the base in c and creates the clause holder b; i0 copies ContentValues into b and j0 adds
 * conditions to b. j() renders the base text, then "SET " and b's text. Every x_2 method, plus
 * count and e0, forwards to a new a0_2 made by n0, so chaining continues on that object.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;

import query.QueryStatement;

public class w_2<TModel extends com.raizlabs.android.dbflow.structure.f_2>
        extends c_2<TModel>
        implements b0_2<TModel>, QueryStatement, x_2<TModel> {
    /**
     * Query base whose j() text opens the statement; K returns it unchanged.
     */
    private com.raizlabs.android.dbflow.sql.c_2 c;
    /**
     * Holds the values set by i0 and j0; its text follows "SET " in j().
     */
    private g_2 b;

    w_2(com.raizlabs.android.dbflow.sql.c_2 queryBase, Class<TModel> table) {
        super(table);
        this.c = queryBase;

        b = new g_2();
        b.e1(true);
    }

    @Override
    public a0_2<TModel> C(int limit) {
        return n0().C(limit);
    }

    @Override
    public a0_2<TModel> D(r_2 orderBy, boolean ascending) {
        return n0().D(orderBy, ascending);
    }

    @Override
    public a0_2<TModel> M(s_2 having) {
        return n0().M(having);
    }

    @Override
    public a0_2<TModel> X(int offset) {
        return n0().X(offset);
    }

    @Override
    public long count() {
        return n0().count();
    }

    @Override
    public a0_2<TModel> d0(com.raizlabs.android.dbflow.sql.language.property.f_2... groupBy) {
        return n0().d0(groupBy);
    }

    @Override
    public long e0(com.raizlabs.android.dbflow.structure.database.g_2 writableDatabase) {
        return n0().e0(writableDatabase);
    }

    @Override
    public a0_2<TModel> i(r_2... orderBy) {
        return n0().i(orderBy);
    }

    @Override
    public String j() {
        // With a z_2 base and no conflict action, this yields "UPDATE", the model's text, "SET ",
        // then b's text, in that order.
        return new com.raizlabs.android.dbflow.sql.d_2<>(c.j())
                .i("SET ").i(b.j())
                .L0()
                .j();
    }

    @Override
    public a0_2<TModel> n(com.raizlabs.android.dbflow.sql.language.property.f_2 property, boolean ascending) {
        return n0().n(property, ascending);
    }

    @Override
    public a0_2<TModel> y(t_2... conditions) {
        return n0().y(conditions);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.c_2 K() {
        return c;
    }

    public w_2<TModel> i0(ContentValues contentValues) {
        com.raizlabs.android.dbflow.sql.e_2.a(contentValues, b);
        return this;
    }

    public w_2<TModel> j0(t_2... conditions) {
        b.W0(conditions);
        return this;
    }

    /**
     * Each call makes a new a0_2 around this, so C(5) followed by X(10) on this object gives two
     * separate a0_2 objects.
     */
    public a0_2<TModel> n0(t_2... conditions){
        return new a0_2<>(this, conditions);
    }


}

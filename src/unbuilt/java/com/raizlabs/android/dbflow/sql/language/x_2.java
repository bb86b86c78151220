/*
 * Declares the eight clause methods w_2 implements, each returning an a0_2; w_2 forwards all of
 * them to a fresh a0_2 from n0.
 */
package com.raizlabs.android.dbflow.sql.language;

interface x_2<T extends com.raizlabs.android.dbflow.structure.f_2> {

    a0_2<T> C(int limit);

    a0_2<T> D(r_2 orderBy, boolean ascending);

    a0_2<T> M(s_2 having);

    a0_2<T> X(int offset);

    a0_2<T> d0(com.raizlabs.android.dbflow.sql.language.property.f_2... groupBy);

    a0_2<T> i(r_2... columns);

    a0_2<T> n(com.raizlabs.android.dbflow.sql.language.property.f_2 property, boolean ascending);

    a0_2<T> y(t_2... conditions);

}

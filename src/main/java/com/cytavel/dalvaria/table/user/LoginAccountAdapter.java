/*
 * Maps LoginAccount objects to and from the login_account SQLite table for DBFlow. The constructor
 * takes the Date converter from the database holder. Every write path, whether statement binding
 * or ContentValues, goes through that converter, and so does the cursor read path, so the date
 * column stores whatever Long the converter produces. Column lookups and the property list are
 * delegated to LoginAccountTable. The account column is the primary key that
 * getPrimaryConditionClause and exists rely on.
 */
package com.cytavel.dalvaria.table.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import data.converter.LongDateConverter;

import java.util.Date;

public final class LoginAccountAdapter extends ModelAdapter<LoginAccount> {

    /**
     * Turns a Date into a Long on write and a long back into a Date on read. The cast in the
     * constructor throws ClassCastException if the holder's Date converter is of another type. If
     * the holder returns no converter, any non-null date fails with a NullPointerException when it
     * is converted.
     */
    private final LongDateConverter dateConverter;

    public LoginAccountAdapter(DatabaseHolder dbConfig, DatabaseDefinition holderDefinition) {
        super(holderDefinition);
        // the Date converter registered with the database holder
        dateConverter = (LongDateConverter) dbConfig.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<LoginAccount> getModelClass() {
        return LoginAccount.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return LoginAccountTable.getAllColumns();
    }

    @Override
    public final String getInsertStatementQuery() {
        // Two ? slots, account then date. bindToInsertStatement fills them at start+1 and start+2
        // in that same order. This is a plain INSERT, so a second row with an account already
        // stored conflicts with the primary key.
        return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // account is TEXT and the primary key. date is INTEGER because the converter stores dates
        // as Long values. IF NOT EXISTS lets this run on a database that already has the table.
        return "CREATE TABLE IF NOT EXISTS `login_account`(`account` TEXT,`date` INTEGER, PRIMARY KEY(`account`));";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `login_account`(`account`,`date`) VALUES (?,?)";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return LoginAccountTable.getPropertyByName(columnName);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, LoginAccount model) {
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, LoginAccount model) {
        // A start of 0 makes the slots 1 and 2, matching the compiled statement.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LoginAccount model, int start) {
        if (model.getAccount() != null) {
            statement.bindString(start + 1, model.getAccount());
        } else {
            statement.bindNull(start + 1);
        }
        // The date is converted only when present. A null Date, or a converter that returns null,
        // both end as NULL in the date column.
        Long datedateData = null;
        if (model.getDate() != null) {
            datedateData = dateConverter.toData(model.getDate());
        }
        if (datedateData != null) {
            statement.bindLong(start + 2, datedateData);
        } else {
            statement.bindNull(start + 2);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, LoginAccount model) {
        if (model.getAccount() != null) {
            contentValues.put(LoginAccountTable.accountColumn.getCursorKey(), model.getAccount());
        } else {
            contentValues.putNull(LoginAccountTable.accountColumn.getCursorKey());
        }
        // Same null rules as bindToInsertStatement, keyed by column name instead of slot number.
        Long datedateData = null;
        if (model.getDate() != null) {
            datedateData = dateConverter.toData(model.getDate());
        }
        if (datedateData != null) {
            contentValues.put(LoginAccountTable.dateColumn.getCursorKey(), datedateData);
        } else {
            contentValues.putNull(LoginAccountTable.dateColumn.getCursorKey());
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(LoginAccount model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Equality on account alone identifies the row, matching PRIMARY KEY(account).
        clause.and(LoginAccountTable.accountColumn.eq(model.getAccount()));
        return clause;
    }

    @Override
    public final boolean exists(LoginAccount model, DatabaseWrapper wrapper) {
        // Counts the matching rows through the given wrapper; any count above zero means the
        // account is already stored.
        return new Select(Method.count()).from(LoginAccount.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, unlike TABLE_NAME in LoginAccount, so it can be placed straight into
        // SQL.
        return "`login_account`";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, LoginAccount model) {
        // Looks each column up by name, so the cursor may hold the columns in any order or leave
        // some out. A missing column (index -1) or a SQL NULL sets the field to null, so values
        // from an earlier load never carry over.
        int index_account = cursor.getColumnIndex("account");
        if(index_account != -1 && !cursor.isNull(index_account)) {
            model.setAccount(cursor.getString(index_account));
        } else {
            model.setAccount(null);
        }
        int index_date = cursor.getColumnIndex("date");
        if(index_date != -1 && !cursor.isNull(index_date)) {
            // Reverse of bindToInsertStatement: the stored long goes back through the same
            // converter, so a date written with toData comes back through toModel.
            model.setDate(dateConverter.toModel(cursor.getLong(index_date)));
        } else {
            model.setDate(null);
        }
    }

    @Override
    public final LoginAccount newInstance() {
        return new LoginAccount();
    }
}

/*
 * Maps LoginInfo objects to and from the login_info table for DBFlow. Writes go either through a
 * compiled statement that binds five positional slots, or through ContentValues keyed by column
 * name. Reads come from a cursor, column by column, by name. The column set and the name lookup
 * come from LoginInfoTable, and userid serves as the primary key for existence checks. Every field
 * is a nullable string, so no type conversion takes place.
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

public final class LoginInfoAdapter extends ModelAdapter<LoginInfo> {

    @Override
    public final Class<LoginInfo> getModelClass() {
        return LoginInfo.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return LoginInfoTable.getAllColumns();
    }

    @Override
    public final String getInsertStatementQuery() {
        // Five slots in the order userid, token, key, ticket, userNewId. bindToInsertStatement and
        // LoginInfoTable.getAllColumns use this same order, so adding a column means changing all
        // three together. The column is spelled userid here while the model field is userId.
        return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // All five columns are TEXT, with userid as the primary key. A plain INSERT of a userid
        // that is already stored conflicts with that key.
        return "CREATE TABLE IF NOT EXISTS `login_info`(`userid` TEXT,`token` TEXT,`key` TEXT,`ticket` TEXT,`userNewId` TEXT, PRIMARY KEY(`userid`));";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `login_info`(`userid`,`token`,`key`,`ticket`,`userNewId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return LoginInfoTable.getPropertyByName(columnName);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, LoginInfo model) {
        // Delegates so that ContentValues writes and inserts share one mapping, including the
        // primary-key column.
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, LoginInfo model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LoginInfo model, int start) {
        if (model.getUserId() != null) {
            statement.bindString(start + 1, model.getUserId());
        } else {
            statement.bindNull(start + 1);
        }
        if (model.getToken() != null) {
            statement.bindString(start + 2, model.getToken());
        } else {
            statement.bindNull(start + 2);
        }
        if (model.getKey() != null) {
            statement.bindString(start + 3, model.getKey());
        } else {
            statement.bindNull(start + 3);
        }
        if (model.getTicket() != null) {
            statement.bindString(start + 4, model.getTicket());
        } else {
            statement.bindNull(start + 4);
        }
        if (model.getUserNewId() != null) {
            statement.bindString(start + 5, model.getUserNewId());
        } else {
            statement.bindNull(start + 5);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, LoginInfo model) {
        if (model.getUserId() != null) {
            contentValues.put(LoginInfoTable.userIdColumn.getCursorKey(), model.getUserId());
        } else {
            contentValues.putNull(LoginInfoTable.userIdColumn.getCursorKey());
        }
        if (model.getToken() != null) {
            contentValues.put(LoginInfoTable.tokenColumn.getCursorKey(), model.getToken());
        } else {
            contentValues.putNull(LoginInfoTable.tokenColumn.getCursorKey());
        }
        if (model.getKey() != null) {
            contentValues.put(LoginInfoTable.keyColumn.getCursorKey(), model.getKey());
        } else {
            contentValues.putNull(LoginInfoTable.keyColumn.getCursorKey());
        }
        if (model.getTicket() != null) {
            contentValues.put(LoginInfoTable.ticketColumn.getCursorKey(), model.getTicket());
        } else {
            contentValues.putNull(LoginInfoTable.ticketColumn.getCursorKey());
        }
        if (model.getUserNewId() != null) {
            contentValues.put(LoginInfoTable.userNewIdColumn.getCursorKey(), model.getUserNewId());
        } else {
            contentValues.putNull(LoginInfoTable.userNewIdColumn.getCursorKey());
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(LoginInfo model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Matches on userid only, the primary key. The other four fields play no part in getPrimaryConditionClause or exists.
        clause.and(LoginInfoTable.userIdColumn.eq(model.getUserId()));
        return clause;
    }

    @Override
    public final boolean exists(LoginInfo model, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT over the rows whose userid equals the model's, through the supplied
        // wrapper. Returns true if at least one such row exists.
        return new Select(Method.count()).from(LoginInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final String getTableName() {
        // Quoted name for use in SQL; LoginInfo.TABLE_NAME holds the bare form.
        return "`login_info`";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, LoginInfo model) {
        int index_userid = cursor.getColumnIndex("userid");
        if(index_userid != -1 && !cursor.isNull(index_userid)) {
            model.setUserId(cursor.getString(index_userid));
        } else {
            model.setUserId(null);
        }
        int index_token = cursor.getColumnIndex("token");
        if(index_token != -1 && !cursor.isNull(index_token)) {
            model.setToken(cursor.getString(index_token));
        } else {
            model.setToken(null);
        }
        int index_key = cursor.getColumnIndex("key");
        if(index_key != -1 && !cursor.isNull(index_key)) {
            model.setKey(cursor.getString(index_key));
        } else {
            model.setKey(null);
        }
        int index_ticket = cursor.getColumnIndex("ticket");
        if(index_ticket != -1 && !cursor.isNull(index_ticket)) {
            model.setTicket(cursor.getString(index_ticket));
        } else {
            model.setTicket(null);
        }
        int index_userNewId = cursor.getColumnIndex("userNewId");
        if(index_userNewId != -1 && !cursor.isNull(index_userNewId)) {
            model.setUserNewId(cursor.getString(index_userNewId));
        } else {
            model.setUserNewId(null);
        }
    }

    public LoginInfoAdapter(DatabaseHolder dbConfig, DatabaseDefinition holderDefinition) {
        // All columns are strings, so, unlike LoginAccountAdapter, no type converter is set up
        // here.
        super(holderDefinition);
    }

    @Override
    public final LoginInfo newInstance() {
        return new LoginInfo();
    }
}

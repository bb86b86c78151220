/*
 * Declares the operations on stored ModuleItem rows in the modules table, with their SQL and
 * conflict rules given by Room annotations.
 */
package com.cytavel.configcenterclient.repository.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ModuleDao {
    @NotNull
    @Query("SELECT * FROM modules")
    List<ModuleItem> getAll();

    @Nullable
    @Query("SELECT * FROM modules where moduleCode = :moduleCode")
    ModuleItem findByModuleCode(@NotNull String moduleCode);

    /**
     * REPLACE makes an insert that clashes with a stored row overwrite that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull ModuleItem... users);

    @Delete
    void delete(@NotNull ModuleItem user);
}

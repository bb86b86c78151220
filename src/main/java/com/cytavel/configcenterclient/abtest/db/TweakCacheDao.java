/*
 * Declares the Room queries over the tweakCache table, which address each row by its moduleCode
 * and keyCode pair. That pair is the table's primary key, so findByKey yields at most one row, and
 * insert replaces any row that has the same pair.
 */
package com.cytavel.configcenterclient.abtest.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface TweakCacheDao {

  @Query("SELECT * FROM tweakCache WHERE moduleCode = :moduleCode" +
         " AND keyCode = :keyCode")
  @Nullable
  TweakCache findByKey(@NotNull String moduleCode, @NotNull String keyCode);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insert(@NotNull TweakCache configItem);

  @Query("DELETE FROM tweakCache WHERE moduleCode = :moduleCode" +
      " AND keyCode = :keyCode")
  void deleteByKey(@NotNull String moduleCode, @NotNull String keyCode);

  @Delete
  int delete(@NotNull TweakCache module);



}

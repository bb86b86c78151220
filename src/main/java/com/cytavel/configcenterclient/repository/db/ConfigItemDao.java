/*
 * Declares the Room queries over the configItems table, where each row is identified by its
 * moduleCode and keyCode pair. The two find methods return a single column, or null when no row
 * matches; findAllByModule returns every row of one module, or an empty list when there are none.
 * update and delete match rows by that same key pair.
 */
package com.cytavel.configcenterclient.repository.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cytavel.configcenterclient.core.ConfigItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface ConfigItemDao {

  @Query("SELECT keyCode FROM configItems WHERE keyCode = :keyCode AND moduleCode = :moduleCode")
  @Nullable
  String findKeyCode(@NotNull String moduleCode, @NotNull String keyCode);

  @Query("SELECT keyValue FROM configItems WHERE keyCode = :keyCode AND moduleCode = :moduleCode")
  @Nullable
  String findKeyValue(@NotNull String moduleCode, @NotNull String keyCode);

  @Query("SELECT * FROM configItems WHERE moduleCode = :moduleCode")
  @NotNull
  List<ConfigItem> findAllByModule(@NotNull String moduleCode);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(@NotNull ConfigItem configItem);

  @Update
  void update(@NotNull ConfigItem configItem);

  @Delete
  void delete(@NotNull ConfigItem configItem);

  /**
   * Returns the number of rows changed: 1 when the pair exists, otherwise 0.
   */
  @Query("UPDATE configItems SET keyValueMd5 =:keyValueMd5" +
      " WHERE moduleCode = :moduleCode AND keyCode = :keyCode")
  int updateKeyValueMd5(@NotNull String keyValueMd5, @NotNull String moduleCode, @NotNull String keyCode);
}

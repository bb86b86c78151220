/*
 * Declares the Room queries on the hello_cache table: read every row or one row by main key, sub
 * key and space name, insert with replace, and delete by that same triple, by strategy text, or
 * everything.
 */
package com.cytavel.component.cache.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cytavel.component.cache.db.entity.CacheEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single-row lookups and deletes match on all three of main_key, sub_key and space_name together,
 * and deleteByStrategy removes every row whose strategy text contains the argument anywhere; the
 * int results are counts of removed rows.
 */
@Dao
public interface CacheDao {

    // 获取所有数据
    @Query("select * from hello_cache")
    @NotNull
    List<CacheEntity> getAll();

    // 获取特定
    @Query("SELECT * FROM hello_cache WHERE (main_key = :key and sub_key = :subKey and space_name = :spaceName)")
    @Nullable
    CacheEntity getEntity(@NotNull String key, @NotNull String subKey, @NotNull String spaceName);

    // 添加
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(@NotNull CacheEntity entity);

    // 删除
    @Query("DELETE FROM hello_cache WHERE  (main_key = :key and sub_key = :subKey and space_name = :spaceName)")
    int deleteEntity(@NotNull String key, @NotNull String subKey, @NotNull String spaceName);

    // 删除所有
    @Query("DELETE FROM hello_cache")
    void deleteAll();

    // 根据具体策略
    @Query("DELETE FROM hello_cache WHERE strategy LIKE '%' || :strategy || '%'")
    int deleteByStrategy(@NotNull String strategy);
}

/*
 * A CacheEntry holding nothing: its size is zero, it has no blocks, and delete reports false;
 * EMPTY is a shared instance.
 */
package com.cytavel.hiubt.impl;

import java.util.Collections;
import java.util.List;

import storage.queue.CacheEntry;

public class EmptyLogChunk implements CacheEntry {
  public static final EmptyLogChunk EMPTY = new EmptyLogChunk();

  @Override
  public int size() {
    return 0;
  }

  @Override
  public List<byte[]> readBlocks() {
    return Collections.emptyList();
  }

  @Override
  public boolean delete() {
    return false;
  }
}

/*
 * Wraps androidx Pools.Pool instances so that acquire falls back to creating a new object and
 * release prepares an object for reuse. Each public factory method builds a backing SimplePool or
 * SynchronizedPool and hands it, with a Factory and a Resetter, to FactoryPool. On acquire,
 * FactoryPool takes from the backing pool or, when that is empty, calls the Factory. On release it
 * resets the object and returns it to the backing pool. For Poolable objects the StateVerifier's
 * released flag is set on release and cleared on acquire, so later code can detect use after
 * release.
 */
package com.bumptech.glideMock.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

  /**
   * Capacity used by createListPool when no size is given.
   */
  private static final int DEFAULT_POOL_SIZE = 20;
  private static final String TAG = "FactoryPools";

  private FactoryPools() {
  }

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> withEmptyResetter(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    return buildPool(pool, factory, FactoryPools.<T>emptyResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> buildPool(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  private static <T> Resetter<T> emptyResetter() {
    // The unchecked cast works for any T because the shared resetter never touches its argument.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSimplePool(
      int size,
      @NonNull Factory<T> factory) {
    // SimplePool does no locking, so this pool suits single-thread use; createSynchronizedPool
    // below wraps SynchronizedPool instead.
    return withEmptyResetter(new Pools.SimplePool<T>(size), factory);
  }

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
      int size,
      @NonNull Factory<T> factory) {
    return withEmptyResetter(
        new Pools.SynchronizedPool<T>(size),
        factory);
  }

  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(@NonNull Object object) {
      // Do nothing.
    }
  };
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool() {
    return createSizedListPool(DEFAULT_POOL_SIZE);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createSizedListPool(int size) {
    // List pools are always synchronized, and lists are cleared on release, so an acquired list
    // starts empty.
    return buildPool(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }
  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  public interface Poolable {
    @NonNull
    StateVerifier getStateVerifier();
  }

  private static final class FactoryPool<T>
      implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
        @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The object is marked released before it goes back to the pool; if the backing pool is
      // full, release returns false and the object is not kept.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getStateVerifier().setReleased(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null result means the backing pool was empty, so a new instance comes from the Factory
      // instead.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Clearing the flag here lets throwIfReleased pass for the new holder, whether the object
      // was reused or just created.
      if (result instanceof Poolable) {
        ((Poolable) result).getStateVerifier().setReleased(false);
      }
      return result;
    }
  }
}

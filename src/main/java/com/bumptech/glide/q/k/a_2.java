/*
 * Builds object pools that create an instance with a factory when the underlying pool is empty,
 * and run each instance through a resetter before handing it back to that pool. d and e wrap an
 * unsynchronized or a synchronized pool for types implementing f, and use a no-op resetter. g
 * builds a synchronized pool of ArrayLists that are cleared on release, and f() is g with capacity
 * 20. The wrapper e also drives each f object's c_2 checker: acquire marks the object not released
 * and release marks it released, so calling c() on the checker throws once the object is back in
 * the pool.
 */
package com.bumptech.glide.q.k;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：对象池
 */
public final class a_2
{
  /** 包装对象池，回收时使用默认的空重置器 */
  @NonNull
  private static <T extends f> Pools.Pool<T> a(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory)
  {
    // Uses the shared no-op resetter from c(), so for these pools release only sets the f released
    // flag.
    return b(pool, factory, c());
  }

  /** 用给定的工厂和重置器包装对象池 */
  @NonNull
  private static <T> Pools.Pool<T> b(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g<T> resetter)
  {
    return new e<T>(pool, factory, resetter);
  }

  /** 默认为空的 g 接口实例化 */
  @NonNull
  private static <T> g<T> c()
  {
    // Casting the one Object resetter to any T is sound because its a() never reads its argument.
    return (g<T>) a;
  }

  /** 基于非线程安全的 SimplePool 创建对象池 */
  @NonNull
  public static <T extends f> Pools.Pool<T> d(int size, @NonNull d_2<T> factory)
  {
    return a(new Pools.SimplePool<T>(size), factory);
  }

  /** 基于线程安全的 SynchronizedPool 创建对象池 */
  @NonNull
  public static <T extends f> Pools.Pool<T> e(int size, @NonNull d_2<T> factory)
  {
    return a(new Pools.SynchronizedPool<T>(size), factory);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> f()
  {
    return g(20);
  }

  /** 生成一个列表池，回收时清空列表 */
  @NonNull
  public static <T> Pools.Pool<List<T>> g(int size)
  {
    // The factory supplies a new ArrayList when the pool is empty, and the resetter clears each
    // list before it goes back, so a list taken from this pool starts empty.
    return b(new Pools.SynchronizedPool<List<T>>(size), new d_2<List<T>>() {
      @Override
      @NonNull
      public List<T> a()
      {
        return new ArrayList<T>();
      }
    }, new g<List<T>>() {
      @Override
      public void a(@NonNull List<T> list)
      {
        list.clear();
      }
    });
  }

  /** 默认的空重置器，回收时不做任何处理 */
  private static final g<Object> a = new g<Object>() {
    @Override
    public void a(@NonNull Object o) { }
  };

  /** 创建新对象的工厂 */
  public interface d_2<T>
  {
    /** 相当于构造一个具体实例 */
    T a();
  }

  /** 实现该接口的对象可通过 g() 返回的校验器记录是否已回收 */
  public interface f
  {
    /** 返回回收状态校验器 */
    @NonNull
    c_2 g();
  }

  /** 提供一种缓存重置机制 */
  public interface g<T>
  {
    void a(@NonNull T value);
  }

  /** 包装底层对象池：取不到时用工厂创建，回收时先重置 */
  private static final class e<T> implements Pools.Pool<T>
  {
    /** 底层对象池 */
    private final Pools.Pool<T> c;
    /** 构造缓存对象的接口 */
    private final d_2<T> a;
    /** 清空对象值的接口 */
    private final g<T> b;

    e(@NonNull Pools.Pool<T> pool, @NonNull d_2<T> factory, @NonNull g<T> resetter)
    {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire()
    {
      // An empty underlying pool returns null, and only then is the factory asked for a new
      // instance.
      T result = c.acquire();
      if (result == null)
      {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE))
        {
          String resultClz = "Created new " + result.getClass();
        }
      }
      // Clearing the flag lets the holder call the checker's c() without an exception until the
      // object is released again.
      if (result instanceof f)
      {
        ((f) result).g().b(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance)
    {
      // The flag is set before the reset and the underlying release, so the object counts as
      // released even when release returns false.
      if (instance instanceof f)
      {
        ((f) instance).g().b(true);
      }
      b.a(instance);
      // SimplePool and SynchronizedPool return false when full; the instance is then dropped
      // rather than kept.
      return c.release(instance);
    }
  }
}

/*
 * Records whether a pooled object has been released so that later use can be caught. a() returns
 * the only implementation, the pool wrapper sets the flag with b(), and c() throws
 * IllegalStateException while it is set.
 */
package com.bumptech.glide.q.k;

import android.support.annotation.NonNull;

/**
 * 说明：匹配回收池的回收与否判断
 */
public abstract class c_2
{
  /** 返回子类对象 */
  @NonNull
  public static c_2 a()
  {
    return new b_2();
  }

  private c_2() { }

  abstract void b(boolean isReleased);

  /** 已回收时抛出异常 */
  public abstract void c();

   /** 保存回收标记的默认实现 */
   private static class b_2 extends c_2
   {
     /**
      * volatile, so a flag set on one thread is visible to c() on another.
      */
     private volatile boolean a;

     @Override
     public void b(boolean isReleased)
     {
       this.a = isReleased;
     }

     @Override
     public void c()
     {
       if (a)
       {
         throw new IllegalStateException("Already released");
       }
     }
   }
}

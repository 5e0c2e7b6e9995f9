package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Keeps a request's settings and only a weak reference to its target, so a pending request does
 * not keep the target alive.
 */
abstract class a<T> {
  boolean k;
  boolean l;
  final Picasso a;
  final Request b;
  final WeakReference<T> c;
  final int e;
  final int f;
  final boolean d;
  final int g;
  final Drawable h;
  final String i;
  final Object j;

  a(Picasso picasso, T target, Request b, int e, int f, int g, Drawable h, String i, Object tag, boolean d) {
    a = picasso;
    this.b = b;
    // A null target leaves the reference null, and c() then returns null; the reference keeps a
    // link back to this object.
    c = target == null ? null : new a_2<>(this, target, picasso.referenceQueue);
    this.e = e;
    this.f = f;
    this.d = d;
    this.g = g;
    this.h = h;
    this.i = i;
    // With no tag the object is its own tag, so k() never returns null.
    j = tag == null ? this : tag;
  }

  /**
   * Sets the flag read by e(); nothing in this class clears it.
   */
  void a() {
    l = true;
  }

  abstract void a(Bitmap result, Picasso.LoadedFrom from);

  abstract void a(Exception e);

  Request b() {
    return b;
  }

  T c() {
    return c == null ? null : c.get();
  }

  String d() {
    return i;
  }

  boolean e() {
    return l;
  }

  boolean f() {
    return k;
  }

  int g() {
    return e;
  }

  int h() {
    return f;
  }

  Picasso i() {
    return a;
  }

  Picasso.Priority j() {
    return b.priority;
  }

  Object k() {
    return j;
  }

  static class a_2<M> extends WeakReference<M> {
    final a a;

    a_2(a action, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      a = action;
    }
  }
}

/*
 * Keeps a long from its constructor; a() passes c, 21 and that value as text to g.access$1300.
 */
package com.igexin.push.core.b;

class i extends com.igexin.push.b.d {
   final g b;
   final long a;

   i(g owner, long value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 21, String.valueOf(this.a));
   }
}

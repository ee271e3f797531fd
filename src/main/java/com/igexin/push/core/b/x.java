/*
 * Keeps a boolean from its constructor; a() passes c, 40 and that value as "true" or "false" to
 * g.access$1300.
 */
package com.igexin.push.core.b;

class x extends com.igexin.push.b.d {
   final g b;
   final boolean a;

   x(g owner, boolean value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 40, String.valueOf(this.a));
   }
}

/*
 * a() passes c, 6 and core.g.G as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class v extends com.igexin.push.b.d {
   final g a;

   v(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 6, String.valueOf(com.igexin.push.core.g.G));
   }
}

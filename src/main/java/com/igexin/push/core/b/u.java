/*
 * a() passes c, 32 and core.g.M as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class u extends com.igexin.push.b.d {
   final g a;

   u(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 32, String.valueOf(com.igexin.push.core.g.M));
   }
}

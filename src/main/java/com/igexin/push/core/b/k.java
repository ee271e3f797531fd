/*
 * a() passes c, the number 13 and core.g.N to g.access$1300.
 */
package com.igexin.push.core.b;

class k extends com.igexin.push.b.d {
   final g a;

   k(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 13, com.igexin.push.core.g.N);
   }
}

/*
 * a() passes c, the number 48 and core.g.A to g.access$1300.
 */
package com.igexin.push.core.b;

class ad extends com.igexin.push.b.d {
   final g a;

   ad(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 48, com.igexin.push.core.g.A);
   }
}

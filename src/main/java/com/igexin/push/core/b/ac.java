/*
 * a() passes c, the number 46 and core.g.z to g.access$1300.
 */
package com.igexin.push.core.b;

class ac extends com.igexin.push.b.d {
   final g a;

   ac(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 46, com.igexin.push.core.g.z);
   }
}

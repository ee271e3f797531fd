/*
 * a() passes c, 15 and core.g.O as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class l extends com.igexin.push.b.d {
   final g a;

   l(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 15, String.valueOf(com.igexin.push.core.g.O));
   }
}

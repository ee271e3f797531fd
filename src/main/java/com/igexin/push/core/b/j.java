/*
 * a() passes c, 11 and core.g.K as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class j extends com.igexin.push.b.d {
   final g a;

   j(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 11, String.valueOf(com.igexin.push.core.g.K));
   }
}

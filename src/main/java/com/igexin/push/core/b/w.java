/*
 * a() passes c, 47 and core.g.aC as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class w extends com.igexin.push.b.d {
   final g a;

   w(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 47, String.valueOf(com.igexin.push.core.g.aC));
   }
}

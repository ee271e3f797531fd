/*
 * a() passes c, 16 and core.g.P as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class m extends com.igexin.push.b.d {
   final g a;

   m(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 16, String.valueOf(com.igexin.push.core.g.P));
   }
}

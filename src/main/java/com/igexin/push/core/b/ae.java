/*
 * a() passes c, 12 and core.g.L as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class ae extends com.igexin.push.b.d {
   final g a;

   ae(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 12, String.valueOf(com.igexin.push.core.g.L));
   }
}

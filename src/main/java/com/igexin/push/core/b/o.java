/*
 * a() passes c, 18 and core.g.T as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class o extends com.igexin.push.b.d {
   final g a;

   o(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 18, String.valueOf(com.igexin.push.core.g.T));
   }
}

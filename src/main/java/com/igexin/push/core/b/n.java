/*
 * a() passes c, 17 and core.g.R as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class n extends com.igexin.push.b.d {
   final g a;

   n(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 17, String.valueOf(com.igexin.push.core.g.R));
   }
}

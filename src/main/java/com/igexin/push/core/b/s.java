/*
 * a() passes c, 8 and core.g.H as a string to g.access$1300.
 */
package com.igexin.push.core.b;

class s extends com.igexin.push.b.d {
   final g a;

   s(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 8, String.valueOf(com.igexin.push.core.g.H));
   }
}

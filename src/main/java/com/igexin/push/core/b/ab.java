/*
 * a() passes c, 2 and core.g.y to g.access$1300, then calls e.e() when e.c() returns null or at
 * most five characters.
 */
package com.igexin.push.core.b;

class ab extends com.igexin.push.b.d {
   final g a;

   ab(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1300(g.a(), this.c, 2, com.igexin.push.core.g.y);
      String result = com.igexin.push.util.e.c();
      if(result == null || result.length() <= 5) {
         com.igexin.push.util.e.e();
      }
   }
}

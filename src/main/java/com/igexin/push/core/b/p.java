/*
 * Keeps a string from its constructor; a() passes c, 31 and access$1700 of that string to
 * g.access$1400.
 */
package com.igexin.push.core.b;

class p extends com.igexin.push.b.d {
   final g b;
   final String a;

   p(g owner, String value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      g.access$1400(g.a(), this.c, 31, g.access$1700(this.b, this.a));
   }
}

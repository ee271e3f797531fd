/*
 * a() uses one g.a() result for three calls: access$1300 with 2 and core.g.y, then access$1400
 * with 1 and 20 for core.g.q_2 and core.g.r, each run through access$1700. It ends by calling f()
 * on its owner.
 */
package com.igexin.push.core.b;

class y extends com.igexin.push.b.d {
   final g a;

   y(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g instance = g.a();
      g.access$1300(instance, this.c, 2, com.igexin.push.core.g.y);
      g.access$1400(instance, this.c, 1, g.access$1700(this.a, String.valueOf(com.igexin.push.core.g.q_2)));
      g.access$1400(instance, this.c, 20, g.access$1700(this.a, com.igexin.push.core.g.r));
      this.a.f();
   }
}

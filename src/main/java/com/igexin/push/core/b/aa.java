/*
 * a() passes c to g.access$1400 with 1 and the EncryptUtils-encrypted string of core.g.q_2, then
 * with 20 and access$1700 of core.g.r, then calls e.a().
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class aa extends com.igexin.push.b.d {
   final g a;

   aa(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1400(g.a(), this.c, 1, EncryptUtils.getBytesEncrypted(String.valueOf(com.igexin.push.core.g.q_2).getBytes()));
      g.access$1400(g.a(), this.c, 20, g.access$1700(this.a, com.igexin.push.core.g.r));
      com.igexin.push.util.e.a();
   }
}

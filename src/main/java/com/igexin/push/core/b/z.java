/*
 * a() passes c, 19 and the EncryptUtils-encrypted bytes of core.g.w to g.access$1400.
 */
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

class z extends com.igexin.push.b.d {
   final g a;

   z(g owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      g.access$1400(g.a(), this.c, 19, EncryptUtils.getBytesEncrypted(com.igexin.push.core.g.w.getBytes()));
   }
}

/*
 * Named destination that acts on a loaded JumpInfo through jump.
 */
package com.drasavia.zhixuezhen.app.jump;

public interface JumpTarget {
    String getName();
    void jump(JumpInfo info);
}

/*
 * Resolves scanned text into a JumpInfo and may throw on failure.
 */
package com.drasavia.zhixuezhen.app.jump;

public interface JumpInfoLoader {
    JumpInfo load(String url) throws Exception;
}

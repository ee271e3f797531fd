package com.drasavia.zhixuezhen.base.anim;

import android.view.animation.Animation;

/**
 * 空实现的动画监听，只需重写关心的回调
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Base for jump targets that need a Context. It holds a name and a Context for subclasses, which
 * implement jump and can show text through showToast.
 */
package com.drasavia.zhixuezhen.app.jump;

import android.content.Context;

import com.drasavia.uibase.toast.ToastHelper;

public abstract class ContextJumpTarget implements JumpTarget{
    private String name;
    private Context context;
    public ContextJumpTarget(String name,Context context){
        this.name=name;
        this.context=context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    protected void showToast(String text){
        new ToastHelper(context).showToast(text);
    }
}

package com.drasavia.zhixuezhen.org.fragment.org;

import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.BaseActivity;

import java.util.concurrent.Callable;

/**
 * Looks up a page URL by type and opens it in the web container.
 */
public class OrgLinkLoader {

    /**
     * Set by fetchAndOpen; handleResult needs it, so it must not be called before fetchAndOpen.
     */
    private BaseActivity activity;

    public void fetchAndOpen(BaseActivity activity, final String type) {
        this.activity = activity;
        a.j.a(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ServiceLocator.createApiFactory().getDetailText(type);
            }
        }).a(new a.h<String, Void>() {
            @Override
            public Void a(a.j<String> task) throws Exception {
                handleResult(task.f(), task.g());
                return null;
            }
        }, a.j.b, activity.newCancellableTask());
    }

    /**
     * An error takes priority; the URL is only used when the error is null.
     */
    public void handleResult(String url, Exception error) {
        if (error != null) {
            activity.handleError(error);
        } else {
            WebContainerActivity.start(activity, url);
        }
    }

}

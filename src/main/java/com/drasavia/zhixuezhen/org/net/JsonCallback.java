/*
 * Serves as the callback that JlbApi's asynchronous methods hand to HttpHelper. Before a request
 * is sent, a(request) adds the bearer token and, when a Context was supplied, version and channel
 * headers. When a response comes back, a(Response) reads T from the concrete subclass's
 * declaration, parses the body with Gson and turns non-success codes in ResponseBean or
 * ResponseBean4Suc envelopes into HttpException. b handles failures by showing a toast for 404 and
 * logging by exception class.
 */
package com.drasavia.zhixuezhen.org.net;

import android.content.Context;
import android.util.Log;

import com.d.a.c.a_2;
import com.d.a.j.f;
import com.d.a.k.a.e;
import com.google.gson.stream.JsonReader;
import com.drasavia.zhixuezhen.org.helper.UserSession;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;
import com.drasavia.zhixuezhen.org.util.ToastHelper;

import org.cybelix.android.util.AndroidUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 自定义callback
 */
public abstract class JsonCallback<T> extends a_2<T> {

    /**
     * Set only by the constructors. a(Response) takes its type from the generic superclass instead
     * of these fields.
     */
    private Class<T> beanClass;
    private Type beanType;
    /**
     * Set only by the Context constructor, so every other constructor leaves it null and the
     * version and channel headers are skipped.
     */
    private Context context;

    public JsonCallback() {
        super();
    }

    public JsonCallback(Context context) {
        this.context = context;
    }

    public JsonCallback(Type type) {
        this.beanType = type;
    }

    public JsonCallback(Class<T> bean) {
        this.beanClass = bean;
    }

    @Override
    public void a(e<T, ? extends e> request) {
        // The base class runs first, then the token from UserSession is added to every request.
        super.a(request);
        //在这里可以添加项目中的公共参数和添加头信息
        request.a("Authorization", "Bearer " + UserSession.getInstance().getAccessToken());
        // Without a context, only the Authorization header is added.
        if(context == null) return;
        // 给服务端添加请求头
        request.a("JLBAndroidVersion", AndroidUtils.getVersionNameString(context));
        String channel = com.e.a.a.i.a(context.getApplicationContext());
        request.a("JLBAndroidChannel", channel);
    }

    /**
     * 解析网络返回的 response 对象，生成回调中需要的数据对象
     */
    @Override
    public T a(Response response) throws Throwable {

        // A 400 status fails at once with a fixed message, before any body parsing.
        if (response.code() == 400) {
            String msg = response.message();
            throw new IllegalStateException("请求失败");
        }

        // Needs a subclass that names T, such as new JsonCallback<ResponseBean<Foo>>(){}, or the
        // cast to ParameterizedType fails.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        ResponseBody body = response.body();
        // An empty body gives null as the result.
        if (body == null) {
            return null;
        }

        //返回自定义的T
        T data = null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // T itself must be generic, such as ResponseBean<Foo>. Then rawType is ResponseBean and
        // bodyAgenType is Foo.
        ParameterizedType paramType = (ParameterizedType)type;
        Type rawType = paramType.getRawType(); //原始类型
        Type bodyAgenType = paramType.getActualTypeArguments()[0];  //泛型参数类型
        if (rawType == ResponseBean.class) {
            // With Void the raw class is enough, since there is no payload type to keep.
            if (bodyAgenType == Void.class) {
                ResponseBean responseBean = GsonHelper.fromJson(jsonReader, ResponseBean.class);
                // The response is closed right after parsing and before the code check, so it is
                // released even when an exception follows.
                response.close();
                int code = responseBean.code;
                String msg = responseBean.message;
                if (code != 200) {
                    throw new HttpException(code, msg, "");
                }
                data = (T)responseBean;
            } else {
                ResponseBean responseBean = GsonHelper.fromJson(jsonReader, type);
                response.close();
                int code = responseBean.code;
                String msg = responseBean.message;
                //这里是自定义的返回码判断,请根据自己的需要情况更改
                if (code != 200 && code != 4000025) {
                    throw new HttpException(code, msg, "");
                }
                data = (T)responseBean;

            }
        } else if (rawType == ResponseBean4Suc.class) {
            if (bodyAgenType == Void.class) {
                ResponseBean4Suc responseBean = GsonHelper.fromJson(jsonReader, ResponseBean4Suc.class);
                response.close();
                int code = responseBean.code;
                String msg = responseBean.msg;
                if (code != 200) {
                    // Here the message goes into the third HttpException argument, while the
                    // ResponseBean branches put it in the second.
                    throw new HttpException(code, "", msg);
                }
                data = (T)responseBean;
            } else {
                ResponseBean4Suc responseBean = GsonHelper.fromJson(jsonReader, type);
                response.close();
                int code = responseBean.code;
                String msg = responseBean.msg;
                //这里是自定义的返回码判断,请根据自己的需要情况更改
                if (code != 200) {
                    throw new HttpException(code, "", msg);
                }
                data = (T)responseBean;

            }
        } else {
            // Any other generic type, such as List<Foo>, is parsed directly with no code check.
            data = GsonHelper.fromJson(jsonReader, type);
            response.close();
        }
        return data;
    }

    /**
     * 网络请求失败后回调的方法，一般处理一些错误显示窗口等操作
     *
     * @param response
     */
    @Override
    public void b(f<T> response) {
        super.b(response);
        // A 404 shows a toast and then still goes on to the exception checks below.
        if (response.a() == 404) {
            ToastHelper.showToast("404 当前链接不存在");
        }
        // Only these four exception classes are logged, and any other failure passes without a log
        // line.
        if (response.f() instanceof SocketTimeoutException) {
            // 请求超时
            Log.d("JsonCallback","请求超时");
        } else if (response.f() instanceof SocketException) {
            // 服务器异常
            Log.d("JsonCallback","服务器异常");
        } else if (response.f() instanceof HttpException) {
            // 抛出自定义异常
            Log.d("JsonCallback","抛出自定义异常");
        } else if (response.f() instanceof UnknownHostException) {
            // 当前无网络
            Log.d("JsonCallback","当前无网络");
        }
    }
}

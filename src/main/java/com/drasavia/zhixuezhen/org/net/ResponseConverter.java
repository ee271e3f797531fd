/*
 * Turns an OkHttp Response into T, as the converter HttpHelper attaches in executeRequest and
 * observeRequestFull. The target is a Class or a Type given to a constructor. With neither, a
 * resolves it from this object's generic superclass and keeps it in the type field for later
 * calls. Plain classes are read as a raw String, JSONObject or JSONArray, or parsed through
 * GsonHelper. Parameterized ResponseBean and ResponseBean4Suc targets also reject HTTP 400 and any
 * body code other than 200 with HttpException.
 */
package com.drasavia.zhixuezhen.org.net;

import com.google.gson.stream.JsonReader;
import com.drasavia.zhixuezhen.org.model.HttpException;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.model.ResponseBean4Suc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseConverter<T> implements com.d.a.d.b_2<T> {

    /**
     * Set by the Type constructor or, on the first conversion, from the generic superclass; once
     * set it is checked before clazz.
     */
    private Type type;
    private Class<T> clazz;

    public ResponseConverter() {
    }

    public ResponseConverter(Type type) {
        super();
        this.type = type;
    }

    public ResponseConverter(Class<T> clazz) {
        super();
        this.clazz = clazz;
    }

    /**
     * Precedence is a set type, dispatched by its kind, then clazz through parseClass, then a type
     * resolved and cached. A Type that is neither a ParameterizedType nor a Class, such as a
     * generic array type, goes to parseType.
     */
    @Override
    public T a(Response response) throws Throwable {
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                // resolve the type argument from the generic superclass of an anonymous subclass
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        if (type instanceof ParameterizedType) {
            return parseParameterized(response, ((ParameterizedType) type));
        } else if (type instanceof Class<?>) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * A null rawType or body gives null. String, JSONObject and JSONArray read the whole body with
     * string(); any other class is parsed from the reader through GsonHelper, after which the
     * response is closed.
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) {
            //noinspection unchecked
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            //noinspection unchecked
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            //noinspection unchecked
            return (T) new JSONArray(body.string());
        } else {
            T t = (T) GsonHelper.fromJson(jsonReader, rawType);
            response.close();
            return t;
        }
    }

    /**
     * Parses any Type through GsonHelper and closes the response; a null type or body gives null.
     */
    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = (T) GsonHelper.fromJson(jsonReader, type);
        response.close();
        return t;

    }

    /**
     * Only HTTP status 400 is rejected before the body is read, using the status-line message;
     * other statuses go on to parsing. The first type argument then decides how the body is
     * parsed.
     */
    private T parseParameterized(Response response, ParameterizedType parameterized) throws Exception {
        int code = response.code();
        if (code == 400) {
            String message = response.message();
            throw new HttpException(code, message);
        } else if (parameterized == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = parameterized.getRawType();
        Type typeArgument = parameterized.getActualTypeArguments()[0];
        // ResponseBean carries its text in message, passed as HttpException's second argument.
        // ResponseBean4Suc carries it in msg, passed as the third. Both match the (code, message,
        // msg) order that HttpHelper.checkResult uses.
        if (rawType == ResponseBean.class) {
            // With Void there is no payload, so the raw ResponseBean class is parsed. For example,
            // a body code 401 with message "expired" throws HttpException(401, "expired", "").
            if (typeArgument == Void.class) {
                ResponseBean responseBean = (ResponseBean) GsonHelper.fromJson(jsonReader, ResponseBean.class);
                response.close();

                int code1 = responseBean.code;
                String message = responseBean.message;
                if (code1 != 200) {
                    throw new HttpException(code1, message, "");
                }
                return (T) responseBean;
            } else {
                ResponseBean t = (ResponseBean) GsonHelper.fromJson(jsonReader, parameterized);
                response.close();
                int code1 = t.code;
                String message = t.message;
                if (code1 != 200) {
                    throw new HttpException(code1, message, "");
                }
                return (T) t;
            }
        } else if (rawType == ResponseBean4Suc.class) {
            if (typeArgument == Void.class) {
                ResponseBean4Suc responseBean = (ResponseBean4Suc) GsonHelper.fromJson(jsonReader, ResponseBean4Suc.class);
                response.close();
                int code1 = responseBean.code;
                String message = responseBean.msg;
                if (code1 != 200) {
                    throw new HttpException(code1, "", message);
                }
                return (T) responseBean;
            } else {
                ResponseBean4Suc t = (ResponseBean4Suc) GsonHelper.fromJson(jsonReader, parameterized);
                response.close();
                int code1 = t.code;
                String message = t.msg;
                if (code1 != 200) {
                    throw new HttpException(code1, "", message);
                }
                return (T) t;
            }
        } else {
            // Any other generic type is parsed with no code check.
            T t = (T) GsonHelper.fromJson(jsonReader, parameterized);
            response.close();
            return t;
        }
    }


}

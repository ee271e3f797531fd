package org.cybelix.http;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    private static RequestManager instance;

    /**
     * LinkedHashSet keeps the order of entry insertion
     */
    private Set<CacheLoader> cacheLoaders = Collections.synchronizedSet(new LinkedHashSet<CacheLoader>(4));

    /**
     * Interceptors run in insertion order, and adding the same one twice has no effect.
     */
    private Set<ResponseInterceptor> interceptors = Collections.synchronizedSet(new LinkedHashSet<ResponseInterceptor>(4));

    private Cache cache;


    /**
     * Built-in loader. It answers only GET requests with a cache key, and a hit is marked as
     * cached.
     */
    private CacheLoader cacheLoader = new CacheLoader() {
        @Override
        public Response2 load(Request2 req1) {
            if (cache == null) return null;//cache not set
            if (!"GET".equalsIgnoreCase(req1.getMethod()))
                return null;//we only cache GET requests

            String key = req1.getCacheKey();
            if (key == null) return null;

            String payload = cache.get(key);
            return payload == null ? null : new CachedResponse(req1.getPayload(), payload);
        }
    };

    private ResponseInterceptor cacheWriter = new ResponseInterceptor() {
        @Override
        public Response2 intercept(Request2 req1, Response2 response) {
            if (cache == null) return null;//cache not set
            if (response == null) return null;
            // Skips hits so a cached body is not written back to the cache.
            if (response.isCached()) return null;//response came from cache

            if ("GET".equalsIgnoreCase(req1.getMethod())) {
                String key = req1.getCacheKey();
                if (key == null) return null;
                cache.put(key, response.getBody());
            }

            // Always returns null, so later interceptors still run.
            return null;//select default response
        }
    };


    private RequestManager() { }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) return instance = new RequestManager();
        else return instance;
    }

    /**
     * cache can be set only after instance creation
     */
    public void setCache(Cache cache) {
        // A non-null cache registers the built-in loader and writer once, after any added earlier.
        // Null unregisters them.
        this.cache = cache;

        //when cache is available, add cacheLoader and cacheWriter
        if (this.cache != null) {
            addCacheLoader(cacheLoader);
            addInterceptor(cacheWriter);
        }
        else {
            cacheLoaders.remove(cacheLoader);
            interceptors.remove(cacheWriter);
        }
    }

    /**
     * evict single cache entry from cache
     */
    public void evictCache(String key) {
        if (cache != null) cache.remove(key);
    }

    /**
     * clear the whole cache
     */
    public void clearCache() {
        if (cache != null) cache.clear();
    }

    public void addCacheLoader(CacheLoader simpleMemoryCache) {
        cacheLoaders.add(simpleMemoryCache);
    }

    public void addInterceptor(ResponseInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Request will first load from a cacheLoader, if not found, then execute request.<br/>
     * {@link ResponseInterceptor#intercept(Request2, Response2)} of the interceptors is then invoked in order with that response,
     * until one of them returns a non-null response, which replaces it.<br/>
     * If an interceptor does not want to override the response,
     * it should always return null to ensure the consistency of the invocation flow.
     */
    public JSONObject execute(Request2 request) throws JSONException {

        Response2 cachedResponse = loadFromCache(request);
        Response2 response = cachedResponse;
        // The network is used only when every loader misses.
        if (cachedResponse == null) response = request.execute();

        /**
         * if any interceptor returned a non-null response, it will be making effect on the processing flow. 
         * Here, it's going to change the response of current request
         */
        Response2 currentResponseOverridden = applyInterceptors(request, response);
        if (currentResponseOverridden != null) response = currentResponseOverridden;//response of current request overridden

        // A non-null body must be JSON object text, or JSONException propagates to the caller.
        return response == null ? null : new JSONObject(response.getBody());
    }


    /**
     * return a non-null object if any of these interceptor working on the given request and response make effect.<br/>
     * it's a must that interceptor not making any effect over the request should return null so as to allow subsequence interceptors working on the response.
     */
    private Response2 applyInterceptors(Request2 request, Response2 response) {

        for (ResponseInterceptor interceptor : interceptors) {
            Response2 ret = interceptor.intercept(request, response);//may return null if this interceptor makes no effect over the response
            if (ret != null) return ret;//when a non-null response has been returned by one of the interceptors, further interception will not be performed
        }

        return null;
    }


    /**
     * load a response from the registered cache loaders
     */
    private Response2 loadFromCache(Request2 request) {

        for (CacheLoader cacheLoader : cacheLoaders) {

            Response2 response = cacheLoader.load(request);
            if (response != null) return response;
        }
        return null;
    }

    /**
     * Marked cached so that cacheWriter does not store it again.
     */
    private static class CachedResponse extends StringResponse {
        public CachedResponse(String payload, String response) {
            super(payload, response);
            setCached(true);
        }
    }

}

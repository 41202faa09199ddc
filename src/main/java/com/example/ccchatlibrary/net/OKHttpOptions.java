/*
 * Holds the settings for one HTTP request, built through OKHttpOptionsBuilder: URL, method, POST
 * body style and query parameters. The builder collects values in any order, and build() copies
 * them into a new instance whose fields have only getters. Method and post type are plain ints
 * limited to their constants by IntDef annotations, which lint checks at compile time.
 */
package com.example.ccchatlibrary.net;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"SpellCheckingInspection", "ConstantConditions"})
public class OKHttpOptions {

    // Private so instances come only from the builder or clone().
    private OKHttpOptions(String url) {
        this.url = url;
    }

    // Source-retention annotations exist only for lint checks and are gone at runtime, so nothing
    // enforces the allowed values once compiled.
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({POST_JSON, POST_FROM})
    public @interface PostType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GET, POST})
    public @interface Method {
    }

    private String url;

    // Defaults to GET, here and in the builder.
    @Method
    private int method = GET;

    public static final int GET = 0x1;
    public static final int POST = 0x2;

    @PostType
    private int postType = POST_JSON;

    // POST_FROM and GET both equal 1, so the method and post type constants must not be mixed in
    // one field.
    public static final int POST_JSON = 0x0;
    public static final int POST_FROM = 0x1;

    private Map<String, String> params;


    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getPostType() {
        return postType;
    }

    //返回一个完全相同的副本
    @Override
    public OKHttpOptions clone() {
        // The copy shares the same params map, so changes made to the map from either instance's
        // getParams() show in both.
        OKHttpOptions cloneOptions = new OKHttpOptions(url);
        cloneOptions.method = method;
        cloneOptions.postType = postType;
        cloneOptions.params = params;
        return cloneOptions;
    }

    public static class OKHttpOptionsBuilder {

        private String url;

        @Method
        private int method = GET;

        @PostType
        private int postType = POST_JSON;

        private Map<String, String> params;

        public OKHttpOptionsBuilder url(String url) {
            this.url = url;
            return this;
        }

        public OKHttpOptionsBuilder method(@Method int method) {
            this.method = method;
            return this;
        }

        public OKHttpOptionsBuilder param(String key, String value) {
            //双重检查，防止并发是产生两个实例
            if (params == null) {
                synchronized (this) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                }
            }
            params.put(key, value);
            return this;
        }

        /**
         * With no map held yet, the caller's map itself is kept, not copied, so later param() or
         * params() calls write into it; once a map is held, a null argument throws in putAll.
         */
        public OKHttpOptionsBuilder params(Map<String, String> params) {
            if (this.params == null) {
                this.params = params;
            } else {
                this.params.putAll(params);
            }
            return this;
        }

        public OKHttpOptionsBuilder postType(@PostType int postType) {
            this.postType = postType;
            return this;
        }

        /**
         * A null or empty URL throws NullPointerException; params stays null when neither param
         * method was called.
         */
        public OKHttpOptions build() {
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("请调用url()对url进行初始化");
            }
            OKHttpOptions options = new OKHttpOptions(url);
            options.method = method;
            options.postType = postType;
            options.params = params;
            return options;
        }
    }
}

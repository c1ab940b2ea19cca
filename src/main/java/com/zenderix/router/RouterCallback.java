/*
 * Callback interface with a nested Result that carries a code, a message and a payload, all fixed
 * at construction. The router builds Results with code 0 on success and 400, 404 or 500 on
 * failure.
 */
package com.zenderix.router;

/**
 * The answer of a route. Code 0 means success.
 */
public interface RouterCallback<T> {

    void callback(Result<T> result);

    class Result<T> {
        private final int code;
        private final String msg;
        private final T data;

        public Result(int code, String msg, T data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }
}

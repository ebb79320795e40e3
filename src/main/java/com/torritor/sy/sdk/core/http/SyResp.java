package com.torritor.sy.sdk.core.http;

/**
 * Reply wrapper of the sy server: ret 1 is success, msg says why not, content is the payload.
 */
public class SyResp<T> {

    /**
     * Gson leaves ret at 0 when the key is missing, which is not success.
     */
    private int ret;
    private String msg;
    private T content;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}

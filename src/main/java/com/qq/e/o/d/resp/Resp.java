package com.qq.e.o.d.resp;

/**
 * The wire envelope of every request and response: head and body each hold a JSON text.
 */
public class Resp {
    /**
     * head has no getter; only body is read back from an envelope.
     */
    private String head;
    private String body;
    private int retryCount;

    public String getBody() {
        return body;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

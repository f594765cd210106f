/*
 * Wraps every server reply as Gson fills it in: a status code, an error message, the payload typed
 * by T and, for paged lists, paging details.
 */
package com.obtanor.yunshangshu.base;

/**
 * 接口返回的统一格式：status 为 0 表示成功，否则 errorMsg 说明原因；分页列表带 page
 */
public class BaseResponse<T> {

    private int status;
    private String errorMsg;
    private T data;
    /**
     * Null when the reply has no page field.
     */
    private PageEntity page;

    public int getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public PageEntity getPage() {
        return page;
    }

    /**
     * 分页信息
     */
    public class PageEntity {
        private boolean hasNextPage;
        private int nextPage;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public int getNextPage() {
            return nextPage;
        }
    }
}

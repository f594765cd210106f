/*
 * Base view reports errors; base presenter attaches, then detaches, one typed view.
 */
package com.obtanor.yunshangshu.base;

public interface BaseContract {

    interface View{
        void showError(String msg);
    }

    interface Presenter<V extends View>{
        void attachView(V v);
        void detachView();
    }
}

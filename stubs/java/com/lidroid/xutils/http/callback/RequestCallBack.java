// Stand-in for lidroid xUtils 2's RequestCallBack: told on the main thread how a request ended.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /**
     * xUtils 2's RequestCallBack also has onStart, onLoading and onCancelled; this stub lacks
     * them, so they are never called.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}

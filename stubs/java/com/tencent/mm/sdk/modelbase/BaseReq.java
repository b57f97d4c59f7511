// Stand-in for the WeChat SDK's BaseReq: a request sent by WeChat to the app. The stand-in never
// delivers one; it is only the type IWXAPIEventHandler.onReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

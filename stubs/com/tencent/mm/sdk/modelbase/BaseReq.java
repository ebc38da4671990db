// Stand-in for the WeChat SDK (billing through the WeChat client): a request to the client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

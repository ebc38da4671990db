// Stand-in for the WeChat SDK (billing through the WeChat client): the request and answer types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}

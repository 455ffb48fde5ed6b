// Stand-in for the Sina Weibo SDK (old com.sina.weibo.sdk.api.share API): receiver of Weibo's share answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}

/*
 * Handles the setWebViewCookie command by posting a token event on EventBus and replying when a
 * RefreshTokenResultEvent comes back. The request's data field holds the token JSON and domain is
 * added to it. The instance registers on the bus only in its constructor and unregisters after the
 * first result or a bad parameter, so each instance answers one request.
 */
package com.solvotro.common.webbrower.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.model.domain.js.JsReturn;
import com.solvotro.common.model.domain.js.TokenModelEvent;
import com.solvotro.common.model.event.RefreshTokenResultEvent;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JsSetWebViewCookieImpl extends BaseImpl implements JsInterfactor {


	public JsSetWebViewCookieImpl( JsWebViewInteractorImpl interactorImpl ) {
		super(interactorImpl);
		// Registration happens here and nowhere else, so a second execute on the same instance
		// would get no result event once it has unregistered.
		EventBus.getDefault().register(this);
	}

	// Reports the outcome of the token refresh triggered by execute(), then leaves the bus
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkTokenResult(RefreshTokenResultEvent result) {
		EventBus.getDefault().unregister(this);
		if(result.isSuccess()) {
			JSONObject params = new JSONObject();
			params.put("data", "注册成功");
			JsReturn jr = new JsReturn();
			jr.setData(params.toString());
			sendSuccess(jr);
		} else {
			sendError("token设置失败");
		}
	}

	@Override
	public void execute( JsRequest jsRequestData ) {
		JSONObject jsRequestBean = JSON.parseObject(jsRequestData.getData());
		String tokenData = "";
		if (jsRequestBean.containsKey("data")) {
			tokenData = jsRequestBean.getString("data");
		}

		String domain = "";
		if(jsRequestBean.containsKey("domain")) {
			domain = jsRequestBean.getString("domain");
		}

		// An absent or empty data value that parses to null goes to the parameter error, and
		// nothing is posted.
		TokenModelEvent tokenModel = JSON.parseObject(tokenData, TokenModelEvent.class);
		if (tokenModel == null) {
			EventBus.getDefault().unregister(this);
			sendError("参数错误");
			return;
		}
		tokenModel.setDomain(domain);
		// The reply is sent from checkTokenResult on the main thread, not from here.
		EventBus.getDefault().post(tokenModel);

	}


	@Override
	public String setCmd() {
		return JSFunctionEnum.setWebViewCookie.toString();
	}

}

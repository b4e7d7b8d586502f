/*
 * Handles the nfcEarTag command by starting ReadNFCActivity and sending success right away. The
 * instance is a lazy singleton: the first getInstance call fixes the interactor and the context,
 * and later arguments are ignored until clearInstance resets it.
 */
package com.solvotro.common.webbrower.impl;

import android.content.Context;
import android.content.Intent;

import com.solvotro.common.model.domain.js.JsRequest;
import com.solvotro.common.ui.activity.nfc.ReadNFCActivity;
import com.solvotro.common.webbrower.JSFunctionEnum;
import com.solvotro.common.webbrower.interactor.JsInterfactor;

public class JsNFCInteractorImpl extends BaseImpl implements JsInterfactor {

	Context mContext;
	
	static JsNFCInteractorImpl instance;

	private JsNFCInteractorImpl( JsWebViewInteractorImpl interactorImpl, Context mContext ) {
		super(interactorImpl);
		this.mContext = mContext;
	}

	/**
	 * synchronized, so two concurrent first calls cannot create two instances; the arguments are
	 * used only when no instance exists yet.
	 */
	public synchronized static JsNFCInteractorImpl getInstance( JsWebViewInteractorImpl interactorImpl,
			Context mContext ) {
		if (instance == null) {
			instance = new JsNFCInteractorImpl(interactorImpl, mContext);
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;

	}
	
	@Override
	public void execute( JsRequest jsRequestData ) {
		Intent intent = new Intent(mContext, ReadNFCActivity.class);
		mContext.startActivity(intent);
		// Success means only that the activity was started; no NFC result is sent back from this
		// class.
		sendSuccess();
	}

	@Override
	public String setCmd() {
		return JSFunctionEnum.nfcEarTag.toString();
	}

}

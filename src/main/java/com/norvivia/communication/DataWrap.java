/*
 * Sends requests described by CommandParam. Each commit chooses a base URL, appends the command,
 * builds the form map with getReqParams, and sends it through BaseApi.sendMapRequest to the
 * current listener. A request keeps the listener that was set when it was committed, so call
 * setResponseListener first; while the listener is null, results are dropped.
 */
package com.norvivia.communication;

import android.content.Context;

import com.norvivia.BaseApi;
import com.norvivia.ResponseListener;

import java.util.List;
import java.util.Map;

public class DataWrap extends BaseApi {

	private ResponseListener listener;
	private Context context;
	
	public DataWrap(Context context){
		this.context = context;
	}
	
	public void setResponseListener(ResponseListener listener){
		this.listener = listener;
	}
	
	/**
	 * The overloads that take what tag each ResponseData with that value; the others leave it at
	 * 0.
	 */
	public void commit(int what,String command,List<String> params) {
		CommandParam cp = CommandParam.getInstance();
		Map<String, String> map = cp.getReqParams(command,params);

		sendMapRequest(what,this.context, CommandParam.BaseUrl.baseUrl+command, map,listener);
	}
	
	public void commit(int what,String command,int platform,List<String> params) {
		CommandParam cp = CommandParam.getInstance();
		// Starts from baseUrl, so any unknown platform value falls back to it; the myselfPlatform
		// case only recomputes the same value.
		String baseUrl = CommandParam.BaseUrl.baseUrl+command;
		switch(platform){
		case CommandParam.Platform.myselfPlatform:
			 baseUrl = CommandParam.BaseUrl.baseUrl+command;
			 break;
		case CommandParam.Platform.wxPlatform:
			 baseUrl = CommandParam.BaseUrl.wxBaseUrl+command;
			 break;
		default:
			break;
		
		}
		// The form map is chosen by the command alone, whichever base URL was picked above.
		Map<String, String> map = cp.getReqParams(command,params);
		sendMapRequest(what,this.context, baseUrl, map,listener);
	}
	
	
	public void commit(String command,List<String> params) {
		CommandParam cp = CommandParam.getInstance();
		Map<String, String> map = cp.getReqParams(command,params);
      
		sendMapRequest(this.context, CommandParam.BaseUrl.baseUrl+command, map,listener);
	}
	
	public void commit(String command,int platform,List<String> params) {
		CommandParam cp = CommandParam.getInstance();
		String baseUrl = CommandParam.BaseUrl.baseUrl+command;
		switch(platform){
		case CommandParam.Platform.myselfPlatform:
			 baseUrl = CommandParam.BaseUrl.baseUrl+command;
			 break;
		case CommandParam.Platform.wxPlatform:
			 baseUrl = CommandParam.BaseUrl.wxBaseUrl+command;
			 break;
		default:
			break;
		
		}
		Map<String, String> map = cp.getReqParams(command,params);


		sendMapRequest(this.context,baseUrl, map,listener);
	}

	

}

/*
 * Sends one request with id 1 to test_url with no parameter list as soon as the screen is created.
 * The reply is parsed into a ResultBean whose result is read but not kept, and errors are ignored.
 */
package com.lorvaro.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.lorvaro.activity.base.MainBaseActivity;
import com.lorvaro.bean.ResultBean;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

public class MainActivity extends MainBaseActivity implements ResponseListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DataWrap warp = new DataWrap(this);
        warp.setResponseListener(this);
        warp.commit(1, CommandParam.Url.test_url, null);
    }

	@Override
	public void onResponse(ResponseData resp) {
		ResultBean rs = JSON.parseObject(resp.respData, ResultBean.class);
		// A null parse is skipped, and nothing else happens on either branch.
		if (rs != null) {
			rs.getResult();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}

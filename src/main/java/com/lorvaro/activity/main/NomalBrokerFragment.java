/*
 * Shows the ordinary broker home screen, with the same count request and the same tile handling as
 * HighBrokerFragment but without the invite and manager tiles. onCreateView inflates nomal_broker,
 * wires the tiles to onClick, reads the stored token and posts one CLIENT_TOTAL request through
 * DataWrap. onResponse fills the three count TextViews from the reply. Clicks are handed to the
 * host TabFragmentActivity through callActivity or callFragment, start another Activity, or send a
 * GENJIN_STATUS broadcast. No web page is opened, so the token is used only for the count request.
 */
package com.lorvaro.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.TabFragmentActivity;
import com.lorvaro.activity.customer.BaobeiActivity;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.listener.FragmentCallback;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * 经纪人首页
 */
public class NomalBrokerFragment extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Tag shared by DataWrap.commit and the switch in onResponse; replies with any other what
     * value are dropped.
     */
    final int CLIENT_TOTAL = 1;
    /**
     * Cast from getActivity() in onCreateView, which throws if the host is not a
     * TabFragmentActivity.
     */
    TabFragmentActivity tabFragment;
    FragmentCallback.ActivityData activityData;
    FragmentCallback.FragmentData fragmentData;
    /**
     * Assigned in onCreateView and written only by onResponse with the count request's reply.
     */
    TextView baobeiTV, daikanTV, chenjiaoTV;
    DataWrap warp;

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onResponse(ResponseData respData) {
        switch (respData.what) {
            case CLIENT_TOTAL:
                // The reply body is parsed into ResultBean, and its result string is parsed a
                // second time; an unparsable result leaves obj null and the counts unchanged.
                ResultBean rs = JSON.parseObject(respData.respData, ResultBean.class);
                String result = rs.getResult();
                JSONObject obj = JSON.parseObject(result);
                if (obj != null) {
                    String valid = obj.getString("valid");
                    String seen = obj.getString("seen");
                    String deal = obj.getString("deal");
                    // A reply such as {"valid":5,"seen":2,"deal":1} shows "5", "2" and "1"; a
                    // missing key gives null and an empty TextView.
                    baobeiTV.setText(valid);
                    daikanTV.setText(seen);
                    chenjiaoTV.setText(deal);
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached; the fragment manager places it into the container.
        View view = inflater.inflate(R.layout.nomal_broker, container, false);
        view.findViewById(R.id.scanning_lo).setOnClickListener(this);
        view.findViewById(R.id.house_pro).setOnClickListener(this);
        view.findViewById(R.id.qrcode_lo).setOnClickListener(this);
        view.findViewById(R.id.baobei_lo).setOnClickListener(this);
        view.findViewById(R.id.gengjin_lo).setOnClickListener(this);
        view.findViewById(R.id.rmb_lo).setOnClickListener(this);
        view.findViewById(R.id.baobei_num_lo).setOnClickListener(this);
        view.findViewById(R.id.daikan_num_lo).setOnClickListener(this);
        view.findViewById(R.id.chenjiao_num_lo).setOnClickListener(this);
        baobeiTV = (TextView)view.findViewById(R.id.baobei_num);
        daikanTV = (TextView)view.findViewById(R.id.daikan_num);
        chenjiaoTV = (TextView)view.findViewById(R.id.chenjiao_num);
        tabFragment = (TabFragmentActivity)getActivity();
        // One instance is shared by all callActivity clicks, with only what set per click.
        activityData = new FragmentCallback.ActivityData();

        warp = new DataWrap(getActivity());
        warp.setResponseListener(this);
        ArrayList<String> paramList = new ArrayList<>();
        // The token is local here because only this request uses it; the preference default of an
        // empty string is sent when nothing was saved.
        String token = PreferencesUtils.getPreferenString(getActivity(), Const.UserInfoSPKey.token.getSpKey(), "");
        paramList.add(token);
        // Because the request is posted from onCreateView, the counts are fetched again each time
        // the view is rebuilt.
        warp.commit(CLIENT_TOTAL, CommandParam.Url.clientTotalUrl, CommandParam.Platform.myselfPlatform, paramList);
        return view;
    }
    @Override
    public void onClick(View view) {
        // The broadcast branches and baobei_lo use this empty Intent directly; scanning_lo
        // replaces it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.qrcode_lo:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.qrCode.getRegisterId(), Const.MtjRegisterId.qrCode.getLabel(), 1);
                activityData.what = TabFragmentActivity.QRCODE_WHAT;
                tabFragment.callActivity(activityData);
                break;
            case R.id.scanning_lo:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.scanning.getRegisterId(), Const.MtjRegisterId.scanning.getLabel(), 1);
                intent = new Intent(getActivity(),   CaptureActivity.class);
                // Opens the scanner for a result with request code 100.
                startActivityForResult(intent, 100);
                break;
            case R.id.house_pro:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.proList.getRegisterId(), Const.MtjRegisterId.proList.getLabel(), 1);
                activityData.what = TabFragmentActivity.HOUSE_PRO_WHAT;
                tabFragment.callActivity(activityData);
                break;
            // The three count tiles and gengjin_lo send the same FragmentData (GENJIN_WHAT, index 1)
            // and differ only in the "status" extra: 0, 2, 4, and 0 for gengjin_lo. Here
            // callFragment runs before sendBroadcast, the reverse of the order in
            // HighBrokerFragment.
            case R.id.baobei_num_lo:
                fragmentData = new FragmentCallback.FragmentData();
                fragmentData.what = TabFragmentActivity.GENJIN_WHAT;
                fragmentData.index = 1;
                // The host gets the switch request first, and the status broadcast follows,
                // carrying the value a GENJIN_STATUS receiver reads.
                tabFragment.callFragment(fragmentData);
                intent.putExtra("status", 0);
                intent.setAction("GENJIN_STATUS");
                // An implicit broadcast, so every receiver registered for GENJIN_STATUS receives
                // it.
                getActivity().sendBroadcast(intent);
                break;
            case R.id.daikan_num_lo:
                fragmentData = new FragmentCallback.FragmentData();
                fragmentData.what = TabFragmentActivity.GENJIN_WHAT;
                fragmentData.index = 1;
                tabFragment.callFragment(fragmentData);
                intent.putExtra("status", 2);
                intent.setAction("GENJIN_STATUS");
                getActivity().sendBroadcast(intent);
                break;
            case R.id.chenjiao_num_lo:
                fragmentData = new FragmentCallback.FragmentData();
                fragmentData.what = TabFragmentActivity.GENJIN_WHAT;
                fragmentData.index = 1;
                tabFragment.callFragment(fragmentData);
                intent.putExtra("status", 4);
                intent.setAction("GENJIN_STATUS");
                getActivity().sendBroadcast(intent);
                break;
            case R.id.gengjin_lo:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.pressGJ.getRegisterId(), Const.MtjRegisterId.pressGJ.getLabel(), 1);
                fragmentData = new FragmentCallback.FragmentData();
                fragmentData.what = TabFragmentActivity.GENJIN_WHAT;
                fragmentData.index = 1;
                tabFragment.callFragment(fragmentData);
                intent.putExtra("status", 0);
                intent.setAction("GENJIN_STATUS");
                getActivity().sendBroadcast(intent);
                break;
            case R.id.baobei_lo:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.pressBB.getRegisterId(), Const.MtjRegisterId.pressBB.getLabel(), 1);
                // The empty Intent gets an explicit target and is started without extras.
                intent.setClass(getActivity(), BaobeiActivity.class);
                startActivity(intent);
                break;
            case R.id.rmb_lo:
                StatService.onEvent(getActivity(), Const.MtjRegisterId.pressRMB.getRegisterId(), Const.MtjRegisterId.pressRMB.getLabel(), 1);
                // Overwrites what on the shared activityData before passing it to the host.
                activityData.what = TabFragmentActivity.RMB_WHAT;
                tabFragment.callActivity(activityData);
                break;
        }
    }

}

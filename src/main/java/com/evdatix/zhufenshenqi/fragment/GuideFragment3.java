/*
 * Shows the last guide page with a login button and a trial button. Each button first checks that
 * the network is on. If it is, the button starts another screen and finishes the hosting activity
 * so the guide is not left behind it; if not, it shows the network_condition text as a centered
 * toast.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.broadcast.NetCheckUtil;
import com.evdatix.zhufenshenqi.utils.LogUtils;
import com.evdatix.zhufenymlt.R;

public class GuideFragment3 extends Fragment {
    
	private Button user_now_button,login_now_bt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide3_fragment, null);
		ViewGroup vGroup = (ViewGroup) view.getParent();
		if(vGroup!=null){
			vGroup.removeAllViewsInLayout();
		}
		
		login_now_bt = (Button) view.findViewById(R.id.login_now_bt);//登陆
		user_now_button = (Button) view.findViewById(R.id.user_now_button);//试用
		
		login_now_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Finishing the host activity after starting login means going back from login
				// does not return to the guide.
				if (NetCheckUtil.isOpenNetwork(getActivity())) {
					intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					getActivity().finish();

				} else {
					// Without a network the guide stays open and only the toast appears.
					LogUtils.showCenterToast(getActivity(), getResources().getString(R.string.network_condition));
				}
			}
			
		});
		
         //试用
		user_now_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				if (NetCheckUtil.isOpenNetwork(getActivity())) {
					intent = new Intent(getActivity(),ProductShowFragment.class);
					startActivity(intent);
					getActivity().finish();

				} else {
					LogUtils.showCenterToast(getActivity(), getResources().getString(R.string.network_condition));
				}

			}
		});
		return view;
	}

}

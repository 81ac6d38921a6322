/*
 * Builds the publish screen, a background image above four tiles that each open a different
 * publishing activity. onCreateView inflates the layout and hands it to issueView, which sizes the
 * background and tiles and registers this fragment as the click listener for all four tiles.
 * onClick applies two gates in order: a logged-out user is sent to LoginActivity, and a logged-in
 * user whose info check fails gets a dialog offering PersonalInformationActivity. Only when both
 * checks pass does the tapped tile's activity open.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdatix.zhufenshenqi.activity.IssueHuDongActivity;
import com.evdatix.zhufenshenqi.activity.IssueMassCardActivity;
import com.evdatix.zhufenshenqi.activity.IssuePersonalCardActivity;
import com.evdatix.zhufenshenqi.activity.IssueProductShowActivity;
import com.evdatix.zhufenshenqi.activity.LoginActivity;
import com.evdatix.zhufenshenqi.activity.PersonalInformationActivity;
import com.evdatix.zhufenshenqi.connect.MyDialogListener;
import com.evdatix.zhufenshenqi.utils.DatasUtil;
import com.evdatix.zhufenshenqi.utils.ImageUtil;
import com.evdatix.zhufenshenqi.utils.ToolsUtil;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布片段
 */
public class IssueFragment extends Fragment implements View.OnClickListener {

	/**
	 * Height is set at runtime in issueView rather than taken only from the layout file.
	 */
	private ImageView issue_fragment_bg;
	// 个人名片
	private RelativeLayout issue_personal_card;
	// 群名片
	private RelativeLayout issue_mass_card;
	// 产品展示
	private RelativeLayout issue_product_show;
	// 互动分享
	private RelativeLayout issue_hudong;
	// 装该控件的集合
	private List<RelativeLayout> list;
	/**
	 * Holds the most recently shown prompt so its button listener can dismiss it; replaced on each
	 * dialogShow call.
	 */
	private MyDialog myDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null root means the inflated root gets no layout params from a parent and is not
		// attached here.
		View view = inflater.inflate(R.layout.fragment_issue, null);
		issueView(view);
		return view;
	}

	private void issueView(View view) {
		issue_fragment_bg = (ImageView) view.findViewById(R.id.issue_fragment_bg);
		// The layout params object is changed in place without calling setLayoutParams, which
		// takes effect because the view has not yet been laid out.
		issue_fragment_bg.getLayoutParams().height = ImageUtil.setAutoHeight(getActivity(), 3.27);
		issue_personal_card = (RelativeLayout) view.findViewById(R.id.issue_personal_card);
		issue_mass_card = (RelativeLayout) view.findViewById(R.id.issue_mass_card);
		issue_product_show = (RelativeLayout) view.findViewById(R.id.issue_product_show);
		issue_hudong = (RelativeLayout) view.findViewById(R.id.issue_hudong);
		// The list exists only to apply one size rule to all four tiles in setIssueViewScreen.
		list = new ArrayList<RelativeLayout>();
		list.add(issue_personal_card);
		list.add(issue_mass_card);
		list.add(issue_product_show);
		list.add(issue_hudong);
		setIssueViewScreen(list);
		issue_personal_card.setOnClickListener(this);
		issue_mass_card.setOnClickListener(this);
		issue_product_show.setOnClickListener(this);
		issue_hudong.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Login is checked before the info check, so a logged-out user goes straight to login and
		// never sees the incomplete-info dialog.
		if (DatasUtil.isLogin(getActivity())) {
			switch (v.getId()) {
			case R.id.issue_personal_card:
				if (DatasUtil.isInfoOk(getActivity())) {
					ToolsUtil.activitySkip(getActivity(), IssuePersonalCardActivity.class, false);
				} else {
					dialogShow();
				}
				break;

			case R.id.issue_mass_card:
				if (DatasUtil.isInfoOk(getActivity())) {
					ToolsUtil.activitySkip(getActivity(), IssueMassCardActivity.class, false);
				} else {
					dialogShow();
				}
				break;
			case R.id.issue_product_show:
				if (DatasUtil.isInfoOk(getActivity())) {
					ToolsUtil.activitySkip(getActivity(), IssueProductShowActivity.class, false);
				} else {
					dialogShow();
				}
				break;
			case R.id.issue_hudong:
				if (DatasUtil.isInfoOk(getActivity())) {
					ToolsUtil.activitySkip(getActivity(), IssueHuDongActivity.class, false);
				} else {
					dialogShow();
				}
				break;
			// Unreachable for the four tiles, since they are the only views given this listener.
			default:
				break;
			}
		} else {
			ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
		}
	}

	/**
	 * 重设4个控件的宽高
	 */
	private void setIssueViewScreen(List<RelativeLayout> list) {
		// Each tile gets the same width and height, so the four tiles stay uniform whatever the
		// screen size.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).getLayoutParams().width = ImageUtil.setImageHeight(getActivity());
			list.get(i).getLayoutParams().height = ImageUtil.setImageHeight2(getActivity(), 4);
		}
	}

	/**
	 * 提示个人信息不完整的dialog
	 */
	private void dialogShow() {
		// A new dialog is created on every call, and the listener reads the myDialog field, so
		// dismiss acts on the dialog most recently shown.
		myDialog = new MyDialog(getActivity(), "您的个人信息不完整，完善后可发布，是否去完善？", R.style.Mydialog, new MyDialogListener() {
			@Override
			public void onClick(View v) {
				// The base listener handles the click first, then the switch picks the action by
				// button id.
				super.onClick(v);
				switch (v.getId()) {
				case R.id.dialog_button1:
					// Opens the info screen first, then closes the prompt so it is gone when the
					// user returns.
					ToolsUtil.activitySkip(getActivity(), PersonalInformationActivity.class, false);
					myDialog.dismiss();
					break;
				case R.id.dialog_button2:
					myDialog.dismiss();
					break;

				default:
					break;
				}
			}
		});
		myDialog.show();
	}

}

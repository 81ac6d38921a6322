/*
 * Reuses PersonalQrCodeFragment unchanged except for the fields it reads: card type "2", the
 * group-card layout, the view id table and the group-card publish screen.
 */
package com.evdatix.zhufenshenqi.fragment;

import com.evdatix.zhufenshenqi.activity.IssueMassCardActivity;
import com.evdatix.zhufenymlt.R;

/**
 * 群名片：已发布的群名片，可按地区、行业筛选；下拉刷新，上拉加载下一页。
 * 名片的添加按钮打开大图二维码，底部按钮发布自己的群名片。
 */
public class MassQrCodeFragment extends PersonalQrCodeFragment {

	public MassQrCodeFragment() {
		// The parent's field initializers run before this constructor body, so these assignments
		// replace them before onCreateView reads them.
		type = "2";// 群名片
		layout = R.layout.fragment_mass_qrcode;
		issueCard = IssueMassCardActivity.class;
		// Must keep the parent's eight-slot order (area button, text, arrow, industry button,
		// text, arrow, publish button, list), because initView and onClick pick ids by position.
		ids = new int[] { R.id.mass_ercode_area_bt, R.id.mass_ercode_area_text, R.id.mass_ercode_area_pic,
				R.id.mass_ercode_industry_bt, R.id.mass_ercode_industry_text, R.id.mass_ercode_industry_pic,
				R.id.mass_code_issure_bt, R.id.mass_ercode_listView };
	}
}

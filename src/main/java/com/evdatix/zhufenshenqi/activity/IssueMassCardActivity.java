/*
 * Reuses the personal-card screen with type "2", the mass-card layout and title, help value 1, and
 * that layout's nine view ids.
 */
package com.evdatix.zhufenshenqi.activity;

import com.evdatix.zhufenymlt.R;

/**
 * 发布群名片：群二维码图片、群主微信号、标题、介绍、所在地和行业；新名片替换旧的群名片
 */
public class IssueMassCardActivity extends IssuePersonalCardActivity {

	public IssueMassCardActivity() {
		type = "2";// 群名片
		layout = R.layout.activity_issue_mass_card;
		title = R.string.issue_mass_er_code;
		help = 1;
		// The order must match what the parent expects: image, help, account, title, description,
		// province, city, industry, button.
		ids = new int[] { R.id.mass_card_add_qrcode, R.id.get_qrCode_help_tbt2, R.id.mass_card_wx, R.id.mass_card_title,
				R.id.mass_card_description, R.id.issue_mass_card_province, R.id.issue_mass_card__city,
				R.id.issue_mass_card_industry, R.id.issue_mass_card_bt };
	}
}

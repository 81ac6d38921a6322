/*
 * Hosts a single NewsFragment in R.id.news_ganhuo_frame under a fixed title, with a back button
 * that closes the screen. The fragment is added once, and when the activity is recreated the one
 * the support FragmentManager restored is reused.
 */
package com.evdatix.zhufenshenqi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.fragment.NewsFragment;
import com.evdatix.zhufenymlt.R;

public class NewMsgActivity extends FragmentActivity {

	private ImageButton news_ganhuo_return_bt;
	private TextView ganhuo_title;
	
	private FragmentManager fragmentManager;
	private NewsFragment newsFragment;
	/**
	 * Begun afresh in initGanhuoView and used only for that one add-or-show step.
	 */
	private FragmentTransaction transition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_ganhuo);

		initGanhuoView();
	}

	/**
	 * 干货界面初始化
	 */
	private void initGanhuoView() {
		news_ganhuo_return_bt=(ImageButton) findViewById(R.id.news_ganhuo_return_bt);
		news_ganhuo_return_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ganhuo_title=(TextView) findViewById(R.id.ganhuo_title);
		ganhuo_title.setText("精选干货");//更改标题

		fragmentManager=getSupportFragmentManager();
		// One transaction serves both branches and is committed at the end, so either the add or
		// the show takes effect.
		transition=fragmentManager.beginTransaction();
		// A recreated screen gets back the fragment that the manager restored, and shows it.
		newsFragment=(NewsFragment) fragmentManager.findFragmentById(R.id.news_ganhuo_frame);
		if (newsFragment==null) {
			newsFragment=new NewsFragment();
			transition.add(R.id.news_ganhuo_frame, newsFragment);
		}else {
			transition.show(newsFragment);
		}
		transition.commit();
	}
}

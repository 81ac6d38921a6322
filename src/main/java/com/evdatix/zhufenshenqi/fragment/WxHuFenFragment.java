/*
 * Hosts three tab pages in a ViewPager and keeps a red tab label and a sliding underline in step
 * with the page shown. The pager, the underline width and the underline offset all use the same
 * three-page list, so the underline spans one third of the screen and moves with the swipe.
 * Tapping a tab label switches pages, and the page-change listener then recolours the labels
 * through changeState.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;

/**
 * 微信互粉主界面
 */
public class WxHuFenFragment extends Fragment {
	
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	/**
	 * Static, so it refers to the pager of the most recently created view.
	 */
	public static ViewPager viewPager;
	private TextView tab_addfens,tab_fansRank,tab_setTop;
	private View line;
	/**
	 * One third of the screen width, set in onCreateView and used for both the underline width and
	 * its offset.
	 */
	private int line_width;//下划线的长度
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_wx_hufen, null);
		fragmentManager=getFragmentManager();
		//初始化控件
		tab_addfens=(TextView)view.findViewById(R.id.tab_addfens);
		tab_fansRank=(TextView)view.findViewById(R.id.tab_fansRank);
		tab_setTop=(TextView)view.findViewById(R.id.tab_setTop);
		line=view.findViewById(R.id.line);
		fragments=new ArrayList<Fragment>();
		fragments.add(new AddFragment());
		fragments.add(new FansRankFragment());
		fragments.add(new SetTopFragment());
		
		// 下划线的宽度等于屏幕长度/3。
		Display display=getActivity().getWindowManager().getDefaultDisplay();
		// Integer division: a 1080 px wide screen gives a 360 px underline.
		line_width=display.getWidth()/fragments.size();
		ViewGroup.LayoutParams params=line.getLayoutParams();
		params.width=line_width;
		line.requestLayout();
		
		viewPager=(ViewPager)view.findViewById(R.id.viewPager);
		// The child fragment manager holds the pages, and getItem hands back the instances made
		// above rather than new ones.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeState(position);			
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				 // Moves the underline one line_width per page plus a third of the swipe distance,
				 // which keeps it in step when the pager is as wide as the screen: on a 1080 px
				 // screen, page 0 swiped 540 px gives 0 + 180 = 180 px.
				 float tagerX = line_width * position + positionOffsetPixels/fragments.size();
				 ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
        tab_addfens.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
        
        tab_fansRank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
        
        tab_setTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
        
		return view;
	}

	/**
	 * 改变页卡切换时的状态
	 */
	private void changeState(int position) {
		// The selected tab turns red and the other two black; positions outside 0 to 2 change
		// nothing.
		switch (position) {
		case 0:
			tab_addfens.setTextColor(getResources().getColor(R.color.red));
			tab_setTop.setTextColor(getResources().getColor(R.color.black));
			tab_fansRank.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			tab_fansRank.setTextColor(getResources().getColor(R.color.red));
			tab_addfens.setTextColor(getResources().getColor(R.color.black));
			tab_setTop.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			tab_setTop.setTextColor(getResources().getColor(R.color.red));
			tab_addfens.setTextColor(getResources().getColor(R.color.black));
			tab_fansRank.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
	}
	
}

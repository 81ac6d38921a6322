/*
 * Builds a tabbed news screen where three text labels sit above a ViewPager of child fragments,
 * with an indicator line beneath the labels. The indicator's width is the screen width divided by
 * the number of pages, and it slides as the pager scrolls. When a page is selected, its label
 * turns red and the others turn black. Clicking a label moves the pager to that label's index.
 */
package com.evdatix.zhufenshenqi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.evdatix.zhufenymlt.R;

import java.util.ArrayList;

/**
 * 功        能：消息fragment
 */
public class NewsFragment extends Fragment {
    /**
     * The three labels act as tabs, addressed by index 0, 1 and 2 in the click handlers and in
     * changeState2.
     */
    private TextView daily_recommend;//每日推荐
    private TextView valuable_news;//有价值的阅读
    private TextView video_room;//视频教程

    /**
     * Indicator bar under the labels; it is resized and moved in code rather than by the layout.
     */
    private View news_line;
    private ViewPager news_viewPager;
    /**
     * List order sets each page's index; both the adapter and the indicator width read it.
     */
    private ArrayList<Fragment> fragments;
    private int newsLine_width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        daily_recommend = (TextView) view.findViewById(R.id.daily_recommend);
        valuable_news = (TextView) view.findViewById(R.id.valuable_news);
        video_room = (TextView) view.findViewById(R.id.video_room);
        news_line = view.findViewById(R.id.news_line);

        ViewPropertyAnimator.animate(daily_recommend).scaleX(1f).setDuration(200);
        ViewPropertyAnimator.animate(daily_recommend).scaleX(1f).setDuration(200);


        //初始化fragment队列
        fragments = new ArrayList<Fragment>();
        fragments.add(new DialyRecommendFragment());
        fragments.add(new ValuableNewsFragment());
        //根据Viewpager子Fragments的数量来设置news_line的宽度
        newsLine_width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
        news_line.getLayoutParams().width = newsLine_width;
        // Changing the layout params alone does not resize the view, so a new layout pass is
        // requested.
        news_line.requestLayout();


        news_viewPager = (ViewPager) view.findViewById(R.id.news_viewPager);

        // Pages are nested inside this fragment, so they are managed by the child fragment
        // manager.
        news_viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

        });
        news_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // i2 is the pixel offset into page i, scaled down by the page count to match the
                // indicator width. For example, on a 1080-pixel screen with 2 pages, page 0 at
                // offset 540 gives 0 + 270.
                float tagerX = newsLine_width * i + (i2 / fragments.size());

                // Zero duration makes the bar follow the finger with no lag.
                ViewPropertyAnimator.animate(news_line).translationX(tagerX).setDuration(0);

            }

            @Override
            public void onPageSelected(int i) {
                // The settled page index drives the label colours.
                changeState2(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        daily_recommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Jumping by index relies on the label order matching the fragment list.
                news_viewPager.setCurrentItem(0);
            }
        });
        valuable_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                news_viewPager.setCurrentItem(1);
            }
        });
        video_room.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                news_viewPager.setCurrentItem(2);
            }
        });
        return view;
    }


    /**
     * 改变view的颜色
     *
     * @param i
     */
    private void changeState2(int i) {
        // Any index other than 0, 1 or 2 leaves every colour unchanged.
        switch (i) {
            case 0:
                daily_recommend.setTextColor(getResources().getColor(R.color.red));
                valuable_news.setTextColor(getResources().getColor(R.color.black));
                video_room.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                daily_recommend.setTextColor(getResources().getColor(R.color.black));
                valuable_news.setTextColor(getResources().getColor(R.color.red));
                video_room.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                daily_recommend.setTextColor(getResources().getColor(R.color.black));
                valuable_news.setTextColor(getResources().getColor(R.color.black));
                video_room.setTextColor(getResources().getColor(R.color.red));
                break;
        }

    }


}

/*
 * Builds the home screen. Eight category fragments go into a ViewPager through the child fragment
 * manager, a TabLayout is bound to the pager, and the tab labels are then set from TITLES. A
 * search entry view starts SearchActivity.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 首页：分类标签 + 各分类的 Fragment，右上角进入搜索
 */
public class HomeFragment extends Fragment {

    /**
     * Labels by tab position. They must match the order and count of the fragments added in
     * initView, because getTabAt returns null for a position that has no tab.
     */
    private static final String[] TITLES = {"推荐", "热点", "评测", "攻略", "交流", "关注", "公告", "图片"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Every page is created with null arguments, and the order of these adds is the tab order.
        fragments.add(HomeRecommendFragment.newInstance(null, null));
        fragments.add(HomeHotFragment.newInstance(null, null));
        fragments.add(HomeEvaFragment.newInstance(null, null));
        fragments.add(HomeStraFragment.newInstance(null, null));
        fragments.add(HomeDiscussFragment.newInstance(null, null));
        fragments.add(HomeConcernFragment.newInstance(null, null));
        fragments.add(HomeBoardFragment.newInstance(null, null));
        fragments.add(HomePictureFragment.newInstance(null, null));

        ViewPager viewPager = view.findViewById(R.id.home_view_pager);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new HomeViewPagerAdapter(getChildFragmentManager(), fragments));
        TabLayout tabLayout = view.findViewById(R.id.home_tab_layout);
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels are set after it;
        // if they were set first, they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }

        view.findViewById(R.id.home_search_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SearchActivity.class));
            }
        });
    }
}

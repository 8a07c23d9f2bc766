/*
 * Hosts a bottom navigation bar and swaps the home, explore and mine fragments in
 * main_frame_layout. It hides the fragment on show, then shows or adds the one chosen, all in a
 * single transaction. onCreate logs a visit, sets up navigation and the first home fragment,
 * stores a UUID through TrackHelper, and requests a device id if none is usable. The fragments are
 * tagged home, explore and mine so that a re-created activity finds them again. Resume and pause
 * are forwarded to MobclickAgent.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    BottomNavigationView navigationView;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private ExploreFragment exploreFragment;
    private VideoFragment videoFragment;
    private MineFragment mineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TrackHelper.pageVisit(this,"action=onCreate&page=MainActivity");
        initView();
        TrackHelper.setUUId(this);
        requestAndSetDeviceId();
    }

    private void initView(){

        this.navigationView = findViewById(R.id.main_bottom_navi);
        // A null tint keeps each drawable's own colours, which matters because selection works by
        // swapping gray and coloured icons.
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this.onNavigationItemSelectedListener);
        BottomNavigationViewHelper.disableShiftMode(navigationView);
        fragmentManager = getFragmentManager();
        // 重建时（如旋转屏幕）FragmentManager 已恢复原先的页面：接回它们，不再另加一个首页
        this.homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
        this.exploreFragment = (ExploreFragment) fragmentManager.findFragmentByTag("explore");
        this.mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        if (this.homeFragment != null) return;
        // On first launch only home is added up front; explore and mine are created lazily in
        // fragmentSwitch.
        this.homeFragment = new HomeFragment();
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.main_frame_layout,this.homeFragment,"home");
        fragmentTransaction.commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new
            BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    // All icons turn gray first, then fragmentSwitch colours the chosen one.
                    // Returning true lets the view mark the item as selected.
                    resetToDefaultIcon();
                    return fragmentSwitch(item);
                }
            };

    private boolean fragmentSwitch(MenuItem item){

        // This is read before the transaction, so the fragment hidden is the one visible now.
        Fragment onShowFragment = getFragmentOnShow();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (item.getItemId()){

            case R.id.item_main_index:

                // Operations run in order, so picking the tab already on show hides it and then
                // shows it again, leaving it visible.
                fragmentTransaction.hide(onShowFragment);

                if(this.homeFragment == null) {
                    homeFragment = new HomeFragment();
                }

                // isAdded tells a first visit, which adds the fragment with its tag, from a later
                // one, which only shows it.
                if(this.homeFragment.isAdded()) {
                    fragmentTransaction.show(homeFragment);
                }else {
                    fragmentTransaction.add(R.id.main_frame_layout,homeFragment,"home");
                }

                item.setIcon(R.drawable.menu_home_icon);

                break;

            case R.id.item_main_explore:

                fragmentTransaction.hide(onShowFragment);

                if(this.exploreFragment == null) {
                    this.exploreFragment = new ExploreFragment();
                }

                if(this.exploreFragment.isAdded()) {
                    fragmentTransaction.show(exploreFragment);
                }else {
                    fragmentTransaction.add(R.id.main_frame_layout,exploreFragment,"explore");
                }

                item.setIcon(R.drawable.menu_explore_icon);

                break;

            case R.id.item_main_mine:

                fragmentTransaction.hide(onShowFragment);

                if(this.mineFragment == null) {
                    this.mineFragment = new MineFragment();
                }

                if(this.mineFragment.isAdded()) {
                    fragmentTransaction.show(mineFragment);
                }else {
                    fragmentTransaction.add(R.id.main_frame_layout,mineFragment,"mine");
                }

                item.setIcon(R.drawable.menu_mine_icon);

                break;

            // An unknown item commits an empty transaction but still returns true.
            default:
                break;
        }

        fragmentTransaction.commit();
        return true;
    }

    /**
     * Fragments are checked in a fixed order. When none is visible, for example before the first
     * add has committed, the method falls back to homeFragment, which initView always sets.
     */
    private Fragment getFragmentOnShow(){

        if(this.homeFragment != null && this.homeFragment.isVisible()){

            return this.homeFragment;
        }

        if(this.exploreFragment != null && this.exploreFragment.isVisible()){

            return this.exploreFragment;
        }

        if(this.videoFragment != null && this.videoFragment.isVisible()){

            return this.videoFragment;
        }

        if(this.mineFragment != null && this.mineFragment.isVisible()){

            return this.mineFragment;
        }

        return this.homeFragment;
    }

    /**
     * All three items are reset to gray, whichever one was tapped.
     */
    private void resetToDefaultIcon(){

        this.navigationView.getMenu().findItem(R.id.item_main_index).
                setIcon(R.drawable.index_icon_gray);

        this.navigationView.getMenu().findItem(R.id.item_main_explore).
                setIcon(R.drawable.explore_gray);

        this.navigationView.getMenu().findItem(R.id.item_main_mine).
                setIcon(R.drawable.mine_gray);
    }

    private void requestAndSetDeviceId(){

        String deviceId = TrackHelper.getDeviceId(this);

        // None and Denied both count as having no usable id, so the request is made again.
        if(deviceId.equals("None") || deviceId.equals("Denied")){
            TrackHelper.requestDeviceId(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if(requestCode == REQUEST_READ_PHONE_STATE){
            // An empty result array, as when the request is cancelled, is ignored.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                TrackHelper.setDeviceId(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics SDK can time each session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

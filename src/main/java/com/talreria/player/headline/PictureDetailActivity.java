package com.talreria.player.headline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.Banner;

import java.util.ArrayList;

public class PictureDetailActivity extends AppCompatActivity {

    private TextView author, readCount, likesCount, collectTxt;
    private ImageView portrait, likeIcon, collectIcon, close_btn;
    private Banner banner;
    private ArrayList<String> imgList, commentList;
    private LinearLayout shareLayout, likesLayout, collectLayout;
    private String articleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_detail);
        initData();
    }

    public void initData(){
    }

}

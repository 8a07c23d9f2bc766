/*
 * Screen with a title-only toolbar and one button that opens LoginActivity. initData runs after
 * setContentView, because it looks up views in that layout.
 */
package com.talreria.player.headline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class LikesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button turnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        initData();
    }

    public void initData() {
        toolbar = findViewById(R.id.likes_toolbar);
        // Sets up the toolbar with a fixed title string for this screen.
        ToolbarHelper.setOnlyTitleBar(toolbar,LikesActivity.this, "我的收藏" );
        turnBtn = findViewById(R.id.likes_btn);
        // Each press starts a new LoginActivity above this screen, leaving this screen on the back
        // stack.
        turnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(LikesActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}

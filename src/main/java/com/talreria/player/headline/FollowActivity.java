/*
 * Lists the authors the user follows, page by page. onCreate sets the page state and builds the
 * view, which loads page one and gives every author item type 1 and span size 1. It attaches a
 * one-column grid and the adapter only after a non-empty reply; an empty first page shows the
 * empty-list view instead. Later pages go through the adapter's load-more callback, which advances
 * pageNum before each call and steps it back on failure so the retry asks for the same page.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FollowActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private AuthorsListAdapter authorsAdapter;
    private ArrayList<AuthorItem> authorsData;
    /**
     * Page requested last, starting at 1; it runs one ahead while a load-more call is pending.
     */
    private int pageNum;
    /**
     * Page size of 10 sent with every request.
     */
    private int dataLens;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        TrackHelper.pageVisit(this, "action=onCreate&page=FollowActivity");
        pageNum = 1;
        dataLens = 10;
        // Stored so the anonymous callbacks can pass the activity to TrackHelper and
        // GridLayoutManager.
        context = this;
        // Page state is set before initView because the first request reads pageNum and dataLens.
        initView();
    }

    public void initView() {

        String title = "我的关注";
        Toolbar toolbar = findViewById(R.id.activity_follow_toolbar);
        ToolbarHelper.setWhiteTitleBar(toolbar, this, title);
        authorsData = new ArrayList<>();
        recyclerView = findViewById(R.id.activity_follow_list);
        // The adapter starts with an empty list; page one replaces it through setNewData.
        authorsAdapter = new AuthorsListAdapter(authorsData, this, "FollowActivity");

        // Built from the restful_domain string resource; final so the load-more callback can reuse
        // it.
        final String baseUrl = "https://" + this.getString(R.string.restful_domain) + "/rest/user/";
        // Kept as a Call so its request URL can be logged before it is enqueued.
        Call<AuthorsListResponse> concerListCall = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestService.class)
                .getConcer(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), pageNum + "", dataLens + "");
        Log.v("FollowActivity", concerListCall.request().url().toString());
        concerListCall.enqueue(new Callback<AuthorsListResponse>() {
                                   @Override
                                   public void onResponse(Call<AuthorsListResponse> call, final Response<AuthorsListResponse> response) {
                                       // A non-200 reply or onFailure leaves the list with no
                                       // adapter or layout manager, and the empty view stays
                                       // hidden.
                                       if(response.code() != 200) {
                                           return;
                                       }
                                       // With no authors, the adapter is not attached and the
                                       // empty-list view shows instead.
                                       if(response.body().getAuthors().size() == 0) {
                                           findViewById(R.id.activity_follow_empty_list).setVisibility(View.VISIBLE);
                                           return;
                                       }
                                       authorsData = response.body().getAuthors();
                                       // Every author here and on each later page gets item type 1
                                       // and span size 1, so all rows share one type and fill the
                                       // single grid column.
                                       for(int i=0; i<authorsData.size(); i++) {
                                           authorsData.get(i).setItemType(1);
                                           authorsData.get(i).setSpanSize(1);
                                       }
                                       GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
                                       recyclerView.setLayoutManager(layoutManager);
                                       authorsAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                                           @Override
                                           public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                                               return authorsData.get(position).getSpanSize();
                                           }
                                       });
                                       authorsAdapter.setNewData(authorsData);
                                       recyclerView.setAdapter(authorsAdapter);
                                   }

                                   @Override
                                   public void onFailure(Call<AuthorsListResponse> call, Throwable t) {

                                   }
                               });

        authorsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced first so the request asks for the next page: after page 1, it sends 2.
                pageNum = pageNum + 1;
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(RequestService.class)
                        .getConcer(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), pageNum + "", dataLens + "")
                        .enqueue(new Callback<AuthorsListResponse>() {
                            @Override
                            public void onResponse(Call<AuthorsListResponse> call, Response<AuthorsListResponse> response) {
                                // A missing body is handled like onFailure below.
                                if(response.body() == null) {
                                    pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                                    authorsAdapter.loadMoreFail();
                                    return;
                                }
                                // An empty page ends loading; otherwise the new authors get the
                                // same type and span as page one before they are appended.
                                if(response.body().getAuthors().size() == 0) {
                                    authorsAdapter.loadMoreEnd();
                                } else {
                                    ArrayList<AuthorItem> dataList = response.body().getAuthors();
                                    for(int i=0; i<dataList.size(); i++) {
                                        dataList.get(i).setItemType(1);
                                        dataList.get(i).setSpanSize(1);
                                    }
                                    authorsAdapter.addData(dataList);
                                    authorsAdapter.loadMoreComplete();
                                }

                            }
                            @Override
                            public void onFailure(Call<AuthorsListResponse> call, Throwable t) {
                                // If page 3 fails, pageNum goes back to 2, so the next load-more
                                // sends 3 again.
                                pageNum = pageNum - 1;
                                authorsAdapter.loadMoreFail();
                            }
                        });
            }
        }, recyclerView);

    }
}

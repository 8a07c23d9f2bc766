/*
 * Shows a paged feed of articles from one fixed category in a one-column grid, and mirrors the
 * recommend feed with a different page size and pattern list. initView fetches page one, then
 * attaches the layout manager, the span lookup and the adapter once articles arrive. The load-more
 * listener fetches later pages through pageNum, which both paths share. Each batch passes through
 * FeedLayoutHelper.setFeedLayout with the three pattern names before display. A failed load-more
 * lowers pageNum again so the same page is retried. Creation and each load-more are reported
 * through TrackHelper.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeStraFragment extends Fragment {

    private ArrayList<ArticlesItem> straData;
    private BasicFeedAdapter straAdapter;
    private RecyclerView recyclerView;
    private int articleLens;
    private int pageNum;
    private Context context;
    private ArrayList<String> patterns;


    public HomeStraFragment() {
    }

    public static HomeStraFragment newInstance(String param1, String param2) {
        HomeStraFragment fragment = new HomeStraFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=HomeStraFragment");
        // Nine articles per request, which is three times the length of the pattern list built in
        // initPatterns.
        articleLens = 9;
        pageNum = 1;
        // Kept for the tracking call inside the load-more listener.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_stra, container, false);
        initPatterns();
        initView(view);
        return view;
    }

    /**
     * Three entries in order, with Triple repeated; the same list is passed with every batch.
     */
    private void initPatterns() {
        patterns = new ArrayList<String>();
        patterns.add("Small");
        patterns.add("Triple");
        patterns.add("Triple");
    }

    private void initView(View view) {
        straData = new ArrayList<>();

        recyclerView = view.findViewById(R.id.stra_recycler_view);
        // The adapter must exist before setOnLoadMoreListener is called below, even though it is
        // attached to the view only after the first reply.
        straAdapter = new BasicFeedAdapter(straData, getActivity(), "HomeStraFragment");


        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // The last argument is this tab's fixed category string, and it is sent again on every
        // load-more.
        Call<ArticlesListResponse> call = requestService.getArticleData(""+articleLens, ""+pageNum, "攻略");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Returns before any view setup when the body is null or has no articles, so the
                // RecyclerView stays without an adapter.
                if(response.body() == null || !response.body().hasArticles()) return;
                straData = response.body().getArticles();
                // Applied before the span lookup reads each item's span size.
                FeedLayoutHelper.setFeedLayout(straData, patterns);

                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
                straAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager manager, int position) {
                        // Reads the span from straData by position; this list is what setNewData
                        // hands to the adapter.
                        return straData.get(position).getSpanSize();
                    }
                });
                straAdapter.setNewData(straData);
                // The adapter is set after its data and lookup, so the first layout pass already
                // sees the articles.
                recyclerView.setAdapter(straAdapter);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse>call, Throwable t) {

            }
        });

        straAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the call, e.g. from 1 to 2, so the tracking event and the request
                // use the same page.
                pageNum += 1;
                TrackHelper.pageVisit(context, "action=onLoadMore&page=HomeStraFragment&listPageNum=" + pageNum);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getArticleData(
                        ""+articleLens,
                        ""+pageNum,
                        "攻略");
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body, as Retrofit returns for a non-success status, is treated
                        // like a network failure.
                        if(response.body() == null){
                            pageNum -= 1;  // 失败的这一页，重试时再请求
                            straAdapter.loadMoreFail();
                            return;
                        }
                        // No articles on this page means the end of the feed; loadMoreEnd stops
                        // further load-more requests.
                        if(response.body().getArticles().size() == 0){
                            straAdapter.loadMoreEnd();
                        } else {
                            ArrayList<ArticlesItem> newData = response.body().getArticles();
                            FeedLayoutHelper.setFeedLayout(newData, patterns);
                            // Appends the batch after the current items, then loadMoreComplete
                            // lets the listener fire again.
                            straAdapter.addData(newData);
                            straAdapter.loadMoreComplete();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse>call, Throwable t) {
                        // Undoes the increment, e.g. from 4 back to 3, so the next load-more asks
                        // for page 4 again.
                        pageNum -= 1;
                        straAdapter.loadMoreFail();
                    }
                });

            }
        }, recyclerView);
    }

    public void onButtonPressed(Uri uri) {}

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

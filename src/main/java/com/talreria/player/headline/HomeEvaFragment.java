/*
 * Shows a paged article feed for a fixed category and records page visits with TrackHelper, once
 * on creation and again on each load-more. onCreate sets page 1 and a page size of 10, and keeps
 * the activity as context. onCreateView builds the patterns and then calls initView, which
 * requests the first page and registers the load-more listener. pageNum is shared by both
 * requests: a load-more raises it before asking and lowers it on failure, so a retry repeats the
 * page. Pages are run through FeedLayoutHelper with the patterns before reaching BasicFeedAdapter.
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

/**
 * 评测列表的 Fragment
 */

public class HomeEvaFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<ArticlesItem> evaData;
    private BasicFeedAdapter evaAdapter;
    /**
     * Page size, 10, sent as a string.
     */
    private int articleLens;
    /**
     * Last requested page, from 1; after onCreate it changes only inside the load-more listener
     * and its callbacks.
     */
    private int pageNum;
    /**
     * Activity stored in onCreate for tracking calls made later from callbacks.
     */
    private Context context;

    // Big Small Triple None
    private ArrayList<String> patterns;

    public static HomeEvaFragment newInstance(String param1, String param2) {
        HomeEvaFragment fragment = new HomeEvaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=HomeEvaFragment");
        articleLens = 10;
        pageNum = 1;
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_eva, container, false);
        initPatterns(); // 初始化图片展示模式，必须在 view 初始化前调用
        // initView's response callbacks pass patterns to FeedLayoutHelper, which is why the list
        // must already exist.
        initView(view);
        return view;
    }

    // 设置 header 展示的模式
    private void initPatterns() {
        patterns = new ArrayList<>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Big");
        patterns.add("Small");
    }

    private void initView(View view) {
        evaData = new ArrayList<>();
        recyclerView = view.findViewById(R.id.eva_recycler_view);
        evaAdapter = new BasicFeedAdapter(evaData, getActivity(), "HomeEvaFragment");
        // listen data from network
        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        // Base URL ends in '/' as Retrofit requires; the domain comes from a string resource.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // First call: "10" items of page "1" for the fixed category.
        Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum, "评测");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Retrofit yields a null body for non-2xx replies; that or a false hasArticles()
                // returns early, so no adapter is attached.
                if (response.body() == null || !response.body().hasArticles()) return;
                evaData = response.body().getArticles();
                // 设置 layout
                FeedLayoutHelper.setFeedLayout(evaData, patterns);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
                // The span lookup reads evaData when asked, so indexes follow the list given to
                // setNewData; the grid has one column.
                evaAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        return evaData.get(i).getSpanSize();
                    }
                });
                evaAdapter.setNewData(evaData);
                recyclerView.setAdapter(evaAdapter);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
            }
        });

        evaAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, e.g. 1 to 2; both failure paths lower it again.
                pageNum = pageNum + 1;
                // Tracks the page being requested, so a retried page is logged again.
                String trackResult = "action=onLoadMore&page=HomeEvaFragment&listPageNum=" + pageNum;
                TrackHelper.pageVisit(context, trackResult);
                Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum,"评测");
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body also covers non-2xx codes; rolling back, e.g. 2 to 1, makes
                        // the retry after loadMoreFail ask for page 2 again.
                        if (response.body() == null) {
                            pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                            evaAdapter.loadMoreFail();
                            return;
                        }
                        // An empty page marks the end; loadMoreEnd stops further requests.
                        if (response.body().getArticles().size() == 0){
                            evaAdapter.loadMoreEnd();
                        }else{
                            // New items get layouts from the same patterns, then are appended
                            // after the existing rows.
                            ArrayList<ArticlesItem> tmp_data = response.body().getArticles();
                            // 设置 layout
                            FeedLayoutHelper.setFeedLayout(tmp_data, patterns);
                            evaAdapter.addData(tmp_data);  // 把新数据添加进之前的数据中去
                            evaAdapter.loadMoreComplete(); // 加载完更多数据后调用
                        }
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                        // Network or parsing failure: same rollback and retry state as a null
                        // body.
                        pageNum = pageNum - 1;
                        evaAdapter.loadMoreFail();
                    }
                });
            }
        }, recyclerView);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

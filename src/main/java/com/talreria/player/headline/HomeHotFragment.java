/*
 * Shows a paged article feed for a fixed category with a five-step layout pattern, fetched with
 * Retrofit into BasicFeedAdapter. onCreate records the visit, sets page 1 and a page size of 10,
 * and keeps the activity. onCreateView builds patterns before calling initView, which asks for the
 * first page and registers the load-more listener. The shared pageNum is raised before each
 * load-more and lowered when that request fails, so the same page is asked for on retry.
 * FeedLayoutHelper receives each page with the patterns before the adapter does.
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

public class HomeHotFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<ArticlesItem> hotData;
    private BasicFeedAdapter hotAdapter;
    /**
     * Items per page, 10 from onCreate, sent as a string.
     */
    private int articleLens;
    /**
     * Page last requested; begins at 1 and moves with each load-more.
     */
    private int pageNum;
    /**
     * Activity held for tracking calls made from the load-more listener.
     */
    private Context context;
    // Big Small Triple None
    private ArrayList<String> patterns;

    public static HomeHotFragment newInstance(String param1, String param2) {
        HomeHotFragment fragment = new HomeHotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=HomeHotFragment");
        articleLens = 10;
        pageNum = 1;
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_hot, container, false);
        // Must precede initView, whose callbacks hand this list to FeedLayoutHelper.
        initPatterns();
        initView(view);
        return view;
    }

    // 设置 header 展示的模式
    private void initPatterns() {
        // Big, Small, Small, Triple, None; the list is rebuilt each time the view is created.
        patterns = new ArrayList<>();
        patterns.add("Big");
        patterns.add("Small");
        patterns.add("Small");
        patterns.add("Triple");
        patterns.add("None");
    }

    private void initView(View view) {
        hotData = new ArrayList<>();
        recyclerView = view.findViewById(R.id.hot_recycler_view);
        hotAdapter = new BasicFeedAdapter(hotData, getActivity(), "HomeHotFragment");
        // 从网络加载数据
        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        // Base URL ends in '/' as Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // First call: size "10", page "1", and the fixed category string, in that order.
        Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum, "热点");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Non-2xx replies give a null body in Retrofit; with that or a false hasArticles()
                // the callback returns and the list stays unattached.
                if (response.body() == null || !response.body().hasArticles()) return;
                hotData = response.body().getArticles();
                // 设置 layout
                FeedLayoutHelper.setFeedLayout(hotData, patterns);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(manager);
                // Reads hotData at call time, so span sizes follow the list just handed to
                // setNewData in this single-column grid.
                hotAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        return hotData.get(i).getSpanSize();
                    }
                });
                hotAdapter.setNewData(hotData);
                recyclerView.setAdapter(hotAdapter);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
            }
        });

        hotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised first, e.g. 1 to 2 on the first scroll to the end; failures below undo
                // it.
                pageNum = pageNum + 1;
                String trackResult = "action=onLoadMore&page=HomeHotFragment&listPageNum=" + pageNum;
                // Logs the page number being requested; a retried page is logged again.
                TrackHelper.pageVisit(context, trackResult);
                Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getArticleData("" + articleLens, "" + pageNum, "热点");
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A null body, as from a non-2xx reply, rolls the page back so the retry
                        // after loadMoreFail repeats it.
                        if (response.body() == null) {
                            pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                            hotAdapter.loadMoreFail();
                            return;
                        }
                        // No articles left: loadMoreEnd stops asking for pages.
                        if (response.body().getArticles().size() == 0){
                            hotAdapter.loadMoreEnd();
                        }else{
                            ArrayList<ArticlesItem> tmp_data = response.body().getArticles();
                            // Same patterns applied to the new page before it is appended.
                            FeedLayoutHelper.setFeedLayout(tmp_data, patterns);
                            hotAdapter.addData(tmp_data);  // 把新数据添加进之前的数据中去
                            hotAdapter.loadMoreComplete(); // 加载完更多数据后调用
                        }
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                        // Network or parsing failure rolls back the page the same way.
                        pageNum = pageNum - 1;
                        hotAdapter.loadMoreFail();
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

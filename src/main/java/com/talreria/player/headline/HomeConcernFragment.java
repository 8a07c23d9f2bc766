/*
 * Shows a paged feed of articles that the server returns for this device's UUID and phone number,
 * both taken from TrackHelper. onCreate sets page 1 and a page size of 10. onCreateView builds the
 * pattern list and then calls initView, which sends the first request and registers a load-more
 * listener on the adapter. Both paths share pageNum: each load-more raises it before asking, and a
 * failed load-more lowers it again so the same page is asked for on retry. Every fetched page goes
 * through FeedLayoutHelper with the patterns before the adapter shows it.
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
 * 关注列表的 Fragment
 */

public class HomeConcernFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<ArticlesItem> concernData;
    private BasicFeedAdapter concernAdapter;

    /**
     * Page size sent with every request as a string; 10 from onCreate.
     */
    private int articleLens;
    /**
     * Page last requested, starting at 1; shared by the first request and every load-more
     * callback.
     */
    private int pageNum;
    /**
     * Activity kept from onCreate for TrackHelper calls made later inside network callbacks.
     */
    private Context context;
    // Big Small Triple None
    private ArrayList<String> patterns;

    public static HomeConcernFragment newInstance(String param1, String param2) {
        HomeConcernFragment fragment = new HomeConcernFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackHelper.pageVisit(getActivity(), "action=onCreate&page=HomeConcernFragment");
        articleLens = 10;
        pageNum = 1;
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_home_concern, container, false);
        // initPatterns runs first so the patterns field is set before any callback registered in
        // initView passes it to FeedLayoutHelper.
        initPatterns();
        initView(view);
        return view;
    }

    // 设置 header 展示的模式
    private void initPatterns() {
        patterns = new ArrayList<>();
        patterns.add("Small");
    }

    private void initView(final View view) {
        concernData = new ArrayList<>();
        concernAdapter = new BasicFeedAdapter(concernData, getActivity(), "HomeConcernFragment");
        recyclerView = view.findViewById(R.id.concern_recycler_view);
        // listen data from network
        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // First page: with the values from onCreate this asks for page "1" of "10" items.
        Call<ArticlesListResponse> call = requestService.getConcerArts(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), "" + pageNum, "" + articleLens);
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Only a 200 reply is handled; other codes and onFailure change nothing on screen.
                if (response.code() == 200) {
                    // A "noconcer" result or an empty article list reveals the empty-state view,
                    // and the adapter is never attached.
                    if (response.body().getResult().equals("noconcer")) {
                        view.findViewById(R.id.fragment_home_concer_empty_list).setVisibility(View.VISIBLE);
                    } else if (response.body().getArticles().size() == 0) {
                        view.findViewById(R.id.fragment_home_concer_empty_list).setVisibility(View.VISIBLE);
                    } else {
                        concernData = response.body().getArticles();
                        FeedLayoutHelper.setFeedLayout(concernData, patterns);
                        // One column; each row's span comes from its item through the lookup
                        // below, which reads the concernData field at call time.
                        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                        recyclerView.setLayoutManager(manager);
                        concernAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                                return concernData.get(i).getSpanSize();
                            }
                        });
                        concernAdapter.setNewData(concernData);
                        // The adapter is attached only once data exists, after its list and span
                        // lookup are set.
                        recyclerView.setAdapter(concernAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
            }
        });

        // onLoadMoreLisener
        concernAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, e.g. 1 to 2 on the first scroll to the end; both
                // failure paths undo it.
                pageNum = pageNum + 1;
                String trackResult = "action=onLoadMore&page=HomeConcernFragment&listPageNum=" + pageNum;
                TrackHelper.pageVisit(context, trackResult);
                // A new Retrofit instance with the same base URL is built for each load-more.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                RequestService requestService = retrofit.create(RequestService.class);
                Call<ArticlesListResponse> call = requestService.getConcerArts(TrackHelper.getUUID(context), TrackHelper.getPhoneNum(context), "" + pageNum, "" + articleLens);
                call.enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                        // A non-200 reply rolls the page back, e.g. 2 to 1, so the next attempt
                        // after loadMoreFail asks for page 2 again.
                        if (response.code() != 200) {
                            pageNum = pageNum - 1;  // 失败的这一页，重试时再请求
                            concernAdapter.loadMoreFail();
                            return;
                        }
                        if (response.body().getArticles().size() == 0) {
                            // An empty page ends loading; the adapter stops asking for more.
                            concernAdapter.loadMoreEnd();
                        } else {
                            ArrayList<ArticlesItem> tmp_data = response.body().getArticles();
                            // Each new page gets its layouts from the same patterns before being
                            // appended.
                            FeedLayoutHelper.setFeedLayout(tmp_data, patterns);
                            concernAdapter.addData(tmp_data);  // 把新数据添加进之前的数据中去
                            concernAdapter.loadMoreComplete(); // 加载完更多数据后调用
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {
                        // A network or parsing failure rolls the page back the same way.
                        pageNum = pageNum - 1;
                        concernAdapter.loadMoreFail();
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

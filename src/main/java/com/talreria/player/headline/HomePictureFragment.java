/*
 * Shows a vertical list of picture articles fetched over Retrofit. onCreate sets the page size and
 * page index, then onCreateView inflates the layout and calls initView. initView attaches an empty
 * list to a BasicItemAdapter and starts one asynchronous request, whose reply replaces the
 * adapter's data. A missing body, a body without articles, or a network failure leaves the list
 * empty. Only the first page is requested, because pageNum is never changed after onCreate.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomePictureFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomePictureFragment extends Fragment {

    /**
     * Page size and page index sent with every request, both as strings; set in onCreate, which
     * Android runs before onCreateView reads them.
     */
    private int articleLens;
    private int pageNum;
    private ArrayList<ArticlesItem> picData;
    private RecyclerView picRecyclerView;
    private BasicItemAdapter picAdapter;


    public HomePictureFragment() {
        // Required empty public constructor
    }


    public static HomePictureFragment newInstance(String param1, String param2) {
        HomePictureFragment fragment = new HomePictureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleLens = 10;
        pageNum = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_picture, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The adapter starts on this empty list so the RecyclerView can be wired up before the
        // network reply arrives.
        picData = new ArrayList<>();
        picAdapter = new BasicItemAdapter(
                R.layout.item_pic_page,
                picData,
                "pic_title_vertical",
                getActivity(),
                "HomePictureFragment",
                "pictureList");
        // Vertical LinearLayoutManager with no reversal: one article per row, top to bottom.
        picRecyclerView = view.findViewById(R.id.pic_recycler_view);
        picRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        picRecyclerView.setAdapter(picAdapter);

        // Retrofit requires a base URL that ends in a slash, which the literal suffix supplies;
        // the domain comes from a string resource.
        String baseUrl = "https://" + getString(R.string.restful_domain) + "/rest/data/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestService requestService = retrofit.create(RequestService.class);
        // The counts become strings by concatenation, e.g. 10 and 1 become "10" and "1"; the last
        // argument is this tab's fixed category string.
        Call<ArticlesListResponse> call = requestService.getArticleData(""+articleLens, ""+pageNum, "图片");
        call.enqueue(new Callback<ArticlesListResponse>() {
            @Override
            public void onResponse(Call<ArticlesListResponse> call, Response<ArticlesListResponse> response) {
                // Retrofit returns a null body for a non-success status, so this guard covers both
                // HTTP errors and empty results, keeping the empty list.
                if(response.body() == null || !response.body().hasArticles()) return;
                picData = response.body().getArticles();
                // setNewData hands the response list to the adapter as its whole data set and
                // refreshes the rows.
                picAdapter.setNewData(picData);
            }
            @Override
            public void onFailure(Call<ArticlesListResponse>call, Throwable t) {}
        });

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

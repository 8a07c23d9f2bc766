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
 * Use the {@link HomeBoardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeBoardFragment extends Fragment {


    private int articleLens;
    private int pageNum;

    private ArrayList<ArticlesItem> boardData;
    private RecyclerView boardDataView;
    private BasicItemAdapter boardDataAdapter;

    public HomeBoardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeBoardFragment.
     */
    public static HomeBoardFragment newInstance(String param1, String param2) {
        HomeBoardFragment fragment = new HomeBoardFragment();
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
        View view = inflater.inflate(R.layout.fragment_home_board, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        boardData = new ArrayList<>();
        boardDataView = view.findViewById(R.id.board_recycler_view);
        boardDataAdapter = new BasicItemAdapter(R.layout.item_title_image_author, boardData, "title_logo_vertical", getActivity(), "HomeBoardFragment", "boardlist");
        boardDataView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        boardDataView.setAdapter(boardDataAdapter);

        final String baseUrl = "https://" + this.getString(R.string.restful_domain) + "/rest/data/android/";

        new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestService.class)
                .getArticleData(articleLens + "", pageNum + "", "公告")
                .enqueue(new Callback<ArticlesListResponse>() {
                    @Override
                    public void onResponse(Call<ArticlesListResponse> call, final Response<ArticlesListResponse> response) {
                        if(response.body() == null || !response.body().hasArticles()) {
                            return;
                        }
                        boardData = response.body().getArticles();
                        boardDataAdapter.setNewData(boardData);
                    }
                    @Override
                    public void onFailure(Call<ArticlesListResponse> call, Throwable t) {

                    }
                });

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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

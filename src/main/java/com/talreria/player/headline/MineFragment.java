/*
 * Implements the Mine tab: inflates fragment_mine and wires four entries to the login, follow,
 * collect and read-history activities. Each tap is logged with TrackHelper.pageVisit first. On
 * every onResume it reads the stored phone number. If that number is not None, it replaces the
 * login entry's text with the number and stops that entry from taking clicks, so a successful
 * login shows up on return.
 */
package com.talreria.player.headline;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends Fragment {

    /**
     * Android needs a public no-argument constructor to re-create the fragment.
     */
    public MineFragment() {}

    /**
     * Neither parameter is read; the fragment gets an empty argument bundle, so this is the same
     * as the constructor.
     */
    public static MineFragment newInstance(String param1, String param2) {

        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getActivity is non-null here because the fragment is already attached.
        TrackHelper.pageVisit(this.getActivity(),"action=onCreate&page=MineFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Every id bound in initView must exist in fragment_mine, or findViewById returns null and
        // setOnClickListener throws.
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {}

    private void initView(View view){
        view.findViewById(R.id.mine_turn_to_login).setOnClickListener(loginClickListener);
        view.findViewById(R.id.go_follow_page).setOnClickListener(followClickListener);
        view.findViewById(R.id.go_collect_page).setOnClickListener(collectClickListener);
        view.findViewById(R.id.mine_fragment_read_history_layout).setOnClickListener(historyClickListener);
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position value tells the four taps apart in the visit log.
            TrackHelper.pageVisit(MineFragment.this.getActivity(),"action=onClick&page=MineFragment&position=login");
            Intent intent = new Intent(v.getContext(), LoginActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackHelper.pageVisit(MineFragment.this.getActivity(),"action=onClick&page=MineFragment&position=follow");
            Intent intent = new Intent(view.getContext(), FollowActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener collectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackHelper.pageVisit(MineFragment.this.getActivity(),"action=onClick&page=MineFragment&position=collect");
            Intent intent = new Intent(view.getContext(), CollectActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackHelper.pageVisit(MineFragment.this.getActivity(),"action=onClick&page=MineFragment&position=readHistory");
            Intent intent = new Intent(view.getContext(),ReadHistoryActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // None marks that no login has been stored.
        String phoneNum = TrackHelper.getPhoneNum(this.getActivity());
        Log.v("MineFragment",phoneNum);
        if(!phoneNum.equals("None")){
            // The lookup goes through the activity, which works because the fragment's view is
            // part of the activity's hierarchy by the time onResume runs.
            TextView loginView = this.getActivity().findViewById(R.id.mine_turn_to_login);
            loginView.setText(phoneNum);
            // Nothing in this class restores the login label or makes it clickable again once it
            // has been replaced.
            loginView.setClickable(false);
        }

    }
}

/*
 * Dialog that shows a grid of share-target icons and passes the chosen target to ShareUtils.
 * onViewCreated builds a list of drawable IDs, adding Google+ only when Google Play services
 * report success, and hands it to ShareAdapter, which draws one square ImageView per ID. A tap
 * maps the tapped drawable ID back to a ShareUtils post type, calls ShareUtils.share and then
 * dismisses the dialog.
 */
package com.lordavia.calculator.component.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lordavia.calculator.R;
import com.lordavia.calculator.util.DensityUtils;
import com.lordavia.calculator.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 */

public class ShareDialogFragment extends DialogFragment {
    private GridView gridView;

    public static ShareDialogFragment newInstance() {
        // Arguments are an empty bundle, so the fragment needs no input.
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment.
     */
    public ShareDialogFragment() {
    }

    @Override
    public int getTheme() {
        return R.style.AppCompatAlertDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_grid, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        gridView = (GridView) view.findViewById(R.id.grid_view);

        ShareAdapter shareAdapter = new ShareAdapter(getActivity());
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // The drawable IDs double as the item values, so the click handler identifies the target
        // by its icon.
        List<Integer> providers = new ArrayList<Integer>();
        providers.add(R.drawable.share_twitter_icon);
        providers.add(R.drawable.share_facebook_icon);
        // Google+ only when Google Play services are available
        if (resultCode == ConnectionResult.SUCCESS) {
            providers.add(R.drawable.share_google_plus_icon);
        }

        shareAdapter.addIcons(providers);
        gridView.setAdapter(shareAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts at -1 and is replaced for each of the three icons. The list only ever
                // holds those three, so every tap gets a real post type. For example, without Play
                // services the grid has two items, and position 1 is the Facebook icon, giving
                // POST_FACEBOOK.
                int postType = -1;
                switch ((Integer) parent.getAdapter().getItem(position)) {
                    case R.drawable.share_twitter_icon:
                        postType = ShareUtils.POST_TWITTER;
                        break;
                    case R.drawable.share_facebook_icon:
                        postType = ShareUtils.POST_FACEBOOK;
                        break;
                    case R.drawable.share_google_plus_icon:
                        postType = ShareUtils.POST_GOOGLE_PLUS;
                        break;
                }
                ShareUtils.share(getActivity(), postType, null, null);
                dismiss();
            }
        });
    }

    /**
     * Adapter over a list of drawable IDs, where each item is the ID itself, boxed as Integer.
     */
    private static final class ShareAdapter extends BaseAdapter {
        private Context context;
        private int iconSize = 0;
        private List<Integer> icons = new ArrayList<Integer>();

        public ShareAdapter(Context context) {
            this.context = context;
            // Each cell is 70 dp square, converted to pixels once per adapter.
            iconSize = DensityUtils.dpToPx(context, 70.0F);
        }

        public Integer getIcon(int position) {
            return icons.get(position);
        }

        /**
         * Appends without notifying the grid, which is why it is called before setAdapter. Adding
         * the same list twice would show each icon twice.
         */
        public void addIcons(List<Integer> icons) {
            this.icons.addAll(icons);
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return getIcon(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell is reused as is, because every cell this adapter creates is an
            // ImageView of the same size. Only its image is replaced.
            if (convertView == null) {
                imageView = new ImageView(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        iconSize, iconSize);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(layoutParams);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(getIcon(position));
            return imageView;
        }
    }
}

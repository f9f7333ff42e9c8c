package com.welrorel.cricketpredictionhimanshu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorel.cricketpredictionhimanshu.R;
import com.welrorel.cricketpredictionhimanshu.util.Global;

/**
 * The home screen's pages, one for each group of the server's answer: the prediction and the
 * packages. Each page shows what Global holds when its view is made.
 */
public class HomeScreenAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "Prediction", "Packages" };
	private static final int[] LAYOUTS = { R.layout.page_prediction,
			R.layout.page_package };

	public HomeScreenAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("layout", LAYOUTS[position]);
		Fragment fragment = new PageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	// Every page is detached and attached again on notifyDataSetChanged, so its view is made
	// anew from Global.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public static class PageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(getArguments().getInt("layout"),
					container, false);
			int[] ids = { R.id.text_match, R.id.text_stadium, R.id.text_date,
					R.id.text_caption1, R.id.text_caption2, R.id.text_caption3,
					R.id.text_package1, R.id.text_package2, R.id.text_package3 };
			String[] texts = { Global.match, Global.stadium, Global.time,
					Global.caption_1, Global.caption_2, Global.caption_3,
					Global.package_1, Global.package_2, Global.package_3 };
			for (int i = 0; i < ids.length; i++) {
				TextView textView = view.findViewById(ids[i]);
				if (textView != null) {
					textView.setText(texts[i]);
				}
			}
			return view;
		}
	}
}

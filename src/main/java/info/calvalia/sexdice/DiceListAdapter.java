/*
 * Shows a list of names with an icon on each row, taking the icon's drawable name from a parallel
 * list at the same position. Rows titled "admob" use an ad layout, and other rows use the icon
 * layout. With ads on, one banner built in the constructor is moved into whichever ad row is being
 * bound, and a new ad request is made each time. Any exception while binding is printed, and the
 * view built so far is returned.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class DiceListAdapter extends ArrayAdapter<String> {

	private List<String> mList;
	private List<String> mIcons;
	private Context mContext;
	private boolean reqAd;
	/**
	 * The single banner shared by all ad rows; it stays null when ads are off, and ad rows then
	 * stay empty.
	 */
	private AdView adView;

	/**
	 * The list is also handed to ArrayAdapter, so the row count follows it; imagesList must be at
	 * least as long.
	 */
	public DiceListAdapter(Context context, int textViewResourceId, List<String> list, List<String> imagesList) {
		super(context, textViewResourceId, list);

		mList = list;
		mIcons = imagesList;
		mContext = context;
		reqAd = true;

		if (Globals.SHOW_ADS) {
			adView = new AdView((Activity) mContext);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		}

		// The list view is told of changes by the adapter itself; notifying again from this observer
		// would call it again without end.
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
			}

			@Override
			public void onInvalidated() {
			}
		});

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		try {

			String listItem = mList.get(position);

			// A recycled view is reused only for a row of its own kind: ad layout or icon row.
			if (v == null || (v.findViewById(R.id.adsContainer) != null) != listItem.equalsIgnoreCase("admob")) {

				if (listItem.equalsIgnoreCase("admob")) {
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.preference_icon_admob, null);
				} else {
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.preference_icon, null);
				}

			}

			// Runs for every bind of an ad row, so scrolling the row back into view moves the
			// banner again and requests a new ad.
			if (Globals.SHOW_ADS && listItem.equalsIgnoreCase("admob")) {

				LinearLayout ll = (LinearLayout) v.findViewById(R.id.adsContainer);
				// The one banner leaves the row it was last bound to before it is added here.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				ll.addView(adView);
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("0000000000000000").build();
				adView.loadAd(adRequest);

			}

			// The title is set only after this lookup, so a name with no drawable makes
			// getIdentifier return 0 and getDrawable throw, and the row keeps its old or empty
			// title.
			String idrawable = mIcons.get(position);

			// The row whose title equals the localized add_new string always shows menu_add,
			// whatever its entry in the icon list.
			if (listItem.equalsIgnoreCase(getContext().getResources().getString(R.string.add_new))) {
				idrawable = "menu_add";
			}

			String icore = "drawable/" + idrawable;

			int ic = getContext().getResources().getIdentifier(icore, null, getContext().getPackageName());
			Drawable img = getContext().getResources().getDrawable(ic);

			if (img != null) {
				ImageView img_cat = (ImageView) v.findViewById(R.id.icon);
				if (img_cat != null) {
					img_cat.setImageDrawable(img);
				}

			}

			if (listItem != null) {

				TextView title = (TextView) v.findViewById(R.id.list_item_text_name);
				title.setText(listItem); // set title name text

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
}

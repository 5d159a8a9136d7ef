/*
 * Binds parallel lists of titles, descriptions, check states and icon names to list rows, with one
 * row per title. getView reuses or inflates a checkbox row, fills its title, description and check
 * box from the same position in each list, then looks up an icon by drawable name. With ads on, a
 * row titled "admob" is answered with a banner instead. Any exception while binding is printed,
 * and the view built so far is returned.
 */
package info.calvalia.sexdice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ChecklistAdapter extends BaseAdapter {

	private List<String> mTitlesList;
	private List<String> mDescList;
	private List<String> mIcons;
	private List<Boolean> mChecks;
	private Context mContext;
	private AdView adView;

	/**
	 * Stores references to the caller's lists, not copies, so index i of every list must describe
	 * row i and each list must be at least as long as the titles list.
	 */
	public ChecklistAdapter(Context context, int textViewResourceId, List<String> titlesList, List<String> descList,
			List<Boolean> checks, List<String> imgList) {

		mTitlesList = titlesList;
		mDescList = descList;
		this.mContext = context;
		this.mChecks = checks;
		this.mIcons = imgList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		try {

			String listItem = mTitlesList.get(position);

			// A normal row never reuses a recycled banner, and an ad row always gets a new one.
			if (v == null || v instanceof AdView || (Globals.SHOW_ADS && listItem.equalsIgnoreCase("admob"))) {
				// With ads on, a row titled "admob" gets a newly built banner in place of the
				// checkbox layout.
				if (Globals.SHOW_ADS && listItem.equalsIgnoreCase("admob")) {
					AdView adRow = new AdView((Activity) mContext);
					adRow.setAdSize(AdSize.BANNER);
					adRow.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("0000000000000000").build();
					adRow.loadAd(adRequest);
					// ad rows are returned as they are, without title, description or icon
					return adRow;
				} else {

					// Also reached for an "admob" title when ads are off, so that row then shows
					// as an ordinary checkbox row with its own text.
					LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.icon_checkbox_preference, null);
				}
			}

			if (listItem != null) {

				TextView title = (TextView) v.findViewById(R.id.list_item_text_name);
				title.setText(listItem); // set title name text

				TextView desc = (TextView) v.findViewById(R.id.description);
				desc.setText(mDescList.get(position)); // set desc name text

				CheckBox cb = (CheckBox) v.findViewById(R.id.row_checkbox);
				if (mChecks.get(position)) { // set check
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}

			}

			// The icon entry is a drawable resource name; the row whose title equals the localized
			// add_new string always shows menu_add instead.
			String idrawable = mIcons.get(position);

			if (listItem.equalsIgnoreCase(mContext.getResources().getString(R.string.add_new))) {
				idrawable = "menu_add";
			}

			String icore = "drawable/" + idrawable;

			// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws;
			// the catch below ends binding, so the row keeps whatever icon its view already had.
			int ic = mContext.getResources().getIdentifier(icore, null, mContext.getPackageName());
			Drawable img = mContext.getResources().getDrawable(ic);

			if (img != null) {
				ImageView img_cat = (ImageView) v.findViewById(R.id.icon);
				if (img_cat != null) {
					img_cat.setImageDrawable(img);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Rows are addressed by position alone; no item object or stable id is offered.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// The row count follows the titles list only.
		return mTitlesList.size();
	}

}

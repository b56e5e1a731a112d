/*
 * Lays out a grid of other apps, three per row, pairing each title map with the icon at the same
 * index in appIcons. getCount turns the item count into a row count, and getView fills up to three
 * buttons for a row. Tapping a button posts MESSAGE_TO_MARKET to the caller's Handler with that
 * app's index in itemArray.
 */
package uk.co.calteto.ccAzerbaijani.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.common.Constants;

public class MoreAppsListAdapter extends BaseAdapter {
	private Context mContext; 
	ArrayList<HashMap<String, String>> itemArray;
	/**
	 * Must follow the same order as itemArray and be at least as long, since both lists are read
	 * with the same index.
	 */
	ArrayList<Drawable> appIcons;
	Message message;
	Handler handler;
	
	public MoreAppsListAdapter(Context context, ArrayList<HashMap<String, String>> itemArray, ArrayList<Drawable> appIcons, Handler handler) {
		mContext = context;
		this.itemArray = itemArray;
		this.appIcons = appIcons;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		// three apps per row
		int count= itemArray.size();
		
		// Rounds up so that a partial last row still appears: 7 apps give 7/3=2 plus 1, so 3 rows;
		// 6 apps give 2 rows; 0 apps give 0.
		if (count % 3 == 0) {
			count = count / 3;
		} else {
			count = (count / 3) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}


	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = null;
				
		view = inflater.inflate(R.layout.moreapps_item, null);
		
		//set app icom
		Button appIcon1, appIcon2, appIcon3;
		HashMap<String, String> item;
		
		int total_count = itemArray.size();
		// Number of apps remaining from this row's first index; row 2 of 7 apps gives 7-6=1, so
		// only the first button is filled and the other two keep the layout's defaults.
		int i = total_count - (p * 3);
		
		if (i >= 1) {
			item = itemArray.get(p*3);
			appIcon1 = (Button) view.findViewById(R.id.app_icon);
			if (item != null) {
				appIcon1.setCompoundDrawablesWithIntrinsicBounds(null, appIcons.get(p*3), null, null);
				appIcon1.setText(item.get("title"));
			}
			appIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						message = handler.obtainMessage();
						message.what = Constants.MESSAGE_TO_MARKET;
						// arg1 carries the app's index in the full list, not the row number, so
						// the handler can look it up directly; the first button of row 2 sends
						// 2*3=6.
						message.arg1 = p * 3;	
						handler.sendMessage(message);
				}				
			});
		}
		
		if (i >= 2) {
			item = itemArray.get(p*3 + 1);
			appIcon2 = (Button) view.findViewById(R.id.app_icon2);
			if (item != null) {
				appIcon2.setCompoundDrawablesWithIntrinsicBounds(null, appIcons.get(p*3+1), null, null);
				appIcon2.setText(item.get("title"));
			}
			appIcon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						message = handler.obtainMessage();
						message.what = Constants.MESSAGE_TO_MARKET;
						message.arg1 = p * 3 + 1;	
						handler.sendMessage(message);
				}				
			});
		}
		
		if (i >= 3) {
			item = itemArray.get(p*3 + 2);
			appIcon3 = (Button) view.findViewById(R.id.app_icon3);
			if (item != null) {
				appIcon3.setCompoundDrawablesWithIntrinsicBounds(null, appIcons.get(p*3+2), null, null);
				appIcon3.setText(item.get("title"));
			}
			appIcon3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						message = handler.obtainMessage();
						message.what = Constants.MESSAGE_TO_MARKET;
						message.arg1 = p * 3 + 2;	
						handler.sendMessage(message);
				}				
			});
		}
				
		return view;
	}
}

/*
 * Builds the rows of a station list, with the row kind chosen by each entry's type. Type "0" gives
 * a category row with a title and a next-station label. Type "1" gives a station row with a
 * description, an asset icon, a bandwidth label and a favorite button. Both kinds highlight the
 * title when RadioApplication reports the entry's sid as playing. A favorite press is posted to
 * the caller's Handler as MESSAGE_ADD_FAVORITE with the row position, and the handler makes the
 * change to the data.
 */
package uk.co.calteto.ccAzerbaijani.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;

public class ListAdapter extends BaseAdapter {
	private Context mContext; 
	ArrayList<HashMap<String, String>> itemArray;
	RadioApplication radioApplication;
	Resources res;
	Message message;
	Handler handler;
	
	public ListAdapter(Context context, ArrayList<HashMap<String, String>> itemArray, Handler handler) {
		mContext = context;
		this.itemArray = itemArray;
		this.handler = handler;
		
		res = context.getResources();
		radioApplication = (RadioApplication) context.getApplicationContext();
	}
	
	@Override
	public int getCount() {
		return itemArray.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(final int p, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = null;
		String str = null;
		
		HashMap<String, String> item = itemArray.get(p);
		
		String type = item.get("type");
		// Entries with any type other than "0" or "1" get no row built.
		if (type.equals("0")) {
			// contents 
			view = inflater.inflate(R.layout.contents_item, null);
			
			//set title
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(item.get("title"));
			
			//set next cannel station
			Button next = (Button) view.findViewById(R.id.nextcstation);			
			next.setText(item.get("nextcstation"));
			
			//check is playing 
			boolean b = radioApplication.isPlayingItem(item.get("sid"));
			if (b) {
				title.setTextColor(res.getColor(R.color.title_selected));
			}
			
		} else if (type.equals("1")) {
			// final 
			view = inflater.inflate(R.layout.final_item, null);
			
			//set title
			TextView title = (TextView) view.findViewById(R.id.title);			
			title.setText(item.get("title"));
			
			TextView description = (TextView) view.findViewById(R.id.description);
			str = item.get("description");
			// The text "null" counts as no description, leaving the layout's default in place.
			if (str != null && !str.equals("")&& !str.equals("null")) {
				description.setText(str);
			}

			// set icon
			Button last_play_icon = (Button) view.findViewById(R.id.play_icon);			
			try {
				AssetManager asm = mContext.getAssets();
				// Opening a missing or null asset path throws, and the catch then sets the
				// launcher icon.
				InputStream is = asm.open(item.get("icon"));

				// setBackground arrived in API 16; earlier versions go through
				// setBackgroundDrawable with a bitmap decoded from the same stream.
				if (Build.VERSION.SDK_INT >= 16) {
					last_play_icon.setBackground(new BitmapDrawable(mContext.getResources(), is));
				} else {
					last_play_icon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(is)));
				}

				is.close();
			} catch (Exception e) {
				last_play_icon.setBackgroundResource(R.drawable.ic_launcher);
			}

			//set bandWidth
			Button bandWidth = (Button) view.findViewById(R.id.bandwidth);			
			bandWidth.setText(item.get("bandwidth"));

			//check is playing 
			boolean b = radioApplication.isPlayingItem(item.get("sid"));
			if (b) {
				title.setTextColor(res.getColor(R.color.title_selected));
			}

			//set favorite button
			Button favButton = (Button) view.findViewById(R.id.favbutton);
			// Captured as final so the click listener uses the value from when the row was built.
			final String favorite = item.get("favorite");
			// A value of "1" marks the entry as already a favorite and swaps in the filled button
			// image.
			if ((favorite != null) && (!favorite.equals("")) && (favorite.equals("1"))) {
				favButton.setBackgroundResource(R.drawable.player_fav_exist);
			}
			favButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.v("LibraryAdapter", "press favButton: " + p);
					// Only entries not yet marked as favorites send a message, so pressing an
					// existing favorite does nothing, and a null or empty value sends nothing
					// either; favorite "0" on row 5 sends arg1=5.
					if ((favorite != null) && (!favorite.equals("")) && (!favorite.equals("1"))) {
					message = handler.obtainMessage();
					message.what = Constants.MESSAGE_ADD_FAVORITE;
					message.arg1 = p;	
					handler.sendMessage(message);
					}
				}				
			});
		} 

		return view;
	}

}

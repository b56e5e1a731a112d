/*
 * Downloads a version number, an XML list of app entries and each entry's icon into the app's
 * private files directory, then loads those icons back as rounded drawables. The XML is kept in
 * two alternating files. A download goes into whichever file the flag in SharedHelp does not name.
 * It is checked through ParserXmlData, and only then does the flag flip, so getMoreAppsFilePath
 * keeps naming the last accepted copy. Icon names taken from the XML are resolved against the
 * files directory and refused unless their canonical path stays inside it, both when downloading
 * and when loading.
 */
package uk.co.calteto.ccAzerbaijani.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.image.ImageUtil;
import uk.co.calteto.ccAzerbaijani.parser.ParserXmlData;

public class MoreAppsHttp {
	public static final String TAG = "MoreAppsHttp";

	private Context context;
	public static final String MOREAPPS_VERSION_FILE = "version.txt";

	private static final String MOREAPPS_VERSION_URL = "https://www.moreapps.example/projects/r20141130/ver.txt";
	private static final String MOREAPPS_ICON_URL = "https://www.moreapps.example/projects/r20141130/";
	public static final String MOREAPPS_XML_FILE1 = "moreapps1.xml";
	public static final String MOREAPPS_XML_FILE2 = "moreapps2.xml";
	private static final String MOREAPPS_XML_URL = "https://www.moreapps.example/projects/r20141130/moreapps.xml";
	/**
	 * Base directory for every file read or written here, set once from the context's private
	 * files directory.
	 */
	File rootPath;
	int index = 0;
	SharedHelp sharedHelp;

	public MoreAppsHttp(Context context) {
		this.context = context;
		rootPath = context.getFilesDir();
		sharedHelp = new SharedHelp(context);
	}

	/**
	 * Returns the copy currently marked good; when the flag says file one this is the files
	 * directory plus moreapps1.xml, whether or not that file exists yet.
	 */
	public String getMoreAppsFilePath() {
		String filePath;
		if (sharedHelp.moreAppsFileIsOne()) {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE1;
		} else {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE2;
		}

		return filePath;

	}

	/**
	 * Overwrites version.txt with the server's copy and returns false if the request or the write
	 * threw.
	 */
	public boolean getVersionFileFromServer() {
		String filePath = rootPath + "/" + MOREAPPS_VERSION_FILE;

		return getDataFromServer(MOREAPPS_VERSION_URL, filePath);
	}

	// -1 when the version file could not be fetched, so an earlier copy is not taken for new.
	public int getVersion() {
		if (!this.getVersionFileFromServer()) {
			return -1;
		}

		int version = -1;
		String path = rootPath + "/" + MOREAPPS_VERSION_FILE;
		try {
			// available() on a local file is taken as its whole length, so the file is read in one
			// call. The text must be digits only, with no trailing newline or spaces, or parseInt
			// throws and -1 is returned.
			FileInputStream fin = new FileInputStream(path);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			String res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			version = Integer.parseInt(res);
		} catch (Exception e) {
			e.printStackTrace();
			version = -1;
		}

		return version;
	}

	// Downloads into the file not currently in use and switches to it only if the download succeeded
	// and its content is valid.
	public void getMoreAppsDateFromServer() {
		if (sharedHelp.moreAppsFileIsOne()) {
			String filePath = rootPath + "/" + MOREAPPS_XML_FILE2;

			// The ternary skips parsing when the download failed. A list is refused if any entry
			// lacks a title, access URL or icon.
			ArrayList<HashMap<String, String>> moreAppsList = getDataFromServer(MOREAPPS_XML_URL, filePath)
					? checkMoreAppsXml(filePath) : null;
			if (moreAppsList != null) {
				// The flag flips before the icons are fetched, so an icon that fails to download
				// does not undo the switch.
				sharedHelp.setMoreAppsFile(false);
				getIconsFromServer(moreAppsList);
			} else {
				Log.e(TAG, "moreAppsList is null!");
			}

		} else {
			String filePath = rootPath + "/" + MOREAPPS_XML_FILE1;

			ArrayList<HashMap<String, String>> moreAppsList = getDataFromServer(MOREAPPS_XML_URL, filePath)
					? checkMoreAppsXml(filePath) : null;
			if (moreAppsList != null) {
				sharedHelp.setMoreAppsFile(true);
				getIconsFromServer(moreAppsList);
			}  else {
				Log.e(TAG, "moreAppsList is null!");
			}

		}

	}

	// Returns false when the file could not be fetched; what it holds then is not the server's.
	private boolean getDataFromServer(String urlStr, String filePath) {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// 5 * 1000 ms gives five seconds to establish the connection.
			conn.setConnectTimeout(5 * 1000);

			conn.connect();
			InputStream is = conn.getInputStream();

			File moreAppsFile = new File(filePath);
			// The old file is deleted only after the server returned a readable stream, so a
			// connection failure leaves the previous copy in place.
			if (moreAppsFile.exists()) {
				moreAppsFile.delete();
			}

			FileOutputStream out = new FileOutputStream(moreAppsFile);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while (true) {
				int len = is.read(buffer);
				if (len == -1)
					break;
				bufferedOut.write(buffer, 0, len);

			}
			bufferedOut.close();
			is.close();
			return true;

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null if any entry has a missing or empty title, accessurl or icon value, otherwise
	 * the parsed list. A list with no entries passes, and that includes the empty list given for a
	 * file that does not exist.
	 */
	private ArrayList<HashMap<String, String>> checkMoreAppsXml(String filePath) {
		ParserXmlData parserXmlData = new ParserXmlData(context);
		ArrayList<HashMap<String, String>> moreAppsList = parserXmlData
				.getMoreAppsList(filePath);

		int i = 0;
		while (i < moreAppsList.size()) {
			HashMap<String, String> item = moreAppsList.get(i);
			String title = item.get("title");
			String accessurl = item.get("accessurl");
			String iconName = item.get("icon");

			if (title == null || accessurl == null || iconName == null) {
				moreAppsList = null;
				return moreAppsList;
			}

			if (title.equals("") || accessurl.equals("") || iconName.equals("")) {
				moreAppsList = null;
				return moreAppsList;
			}
			i++;
		}

		return moreAppsList;
	}

	/**
	 * Fetches icons in list order. An I/O failure on one icon is caught inside getIconFromServer,
	 * and the loop goes on to the next.
	 */
	private void getIconsFromServer(
			ArrayList<HashMap<String, String>> moreAppsList) {
		for (int i = 0; i < moreAppsList.size(); i++) {
			HashMap<String, String> item = moreAppsList.get(i);
			String iconName = item.get("icon");
			getIconFromServer(iconName);
		}
	}

	public void getIconFromServer(String iconName) {
		// A name such as one starting with ../ whose canonical path leaves the files directory is
		// refused before any request is made.
		if (!isInsideRootPath(new File(rootPath + "/" + iconName))) {
			Log.e(TAG, "icon name outside files directory: " + iconName);
			return;
		}
		// The icon name is appended as is to the base URL, so one name addresses both the remote
		// file and the local file.
		String iconURL = MOREAPPS_ICON_URL + iconName;

		URL imageUrl = null;

		try {
			imageUrl = new URL(iconURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();

		}

		try {
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();

			String filePath = rootPath + "/" + iconName;
			File iconFile = new File(filePath);
			if (iconFile.exists()) {
				iconFile.delete();
			}

			FileOutputStream out = new FileOutputStream(iconFile);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
			byte[] buffer = new byte[1024];
			while (true) {
				int len = is.read(buffer);
				if (len == -1)
					break;
				bufferedOut.write(buffer, 0, len);
			}
			bufferedOut.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Entries whose icon cannot be loaded are removed from moreAppsList.
	public ArrayList<Drawable> getAppIconsFromLocal(
			ArrayList<HashMap<String, String>> moreAppsList) {
		ArrayList<Drawable> appIcons = new ArrayList<Drawable>();

		if (moreAppsList != null) {
			int i = 0;
			// The index advances only when an icon is kept, because after remove(i) the next entry
			// shifts into slot i. For entries A, B, C where B is unreadable, the list becomes A, C
			// and two drawables are returned, in matching order.
			while (i < moreAppsList.size()) {
				HashMap<String, String> item = moreAppsList.get(i);
				String iconName = item.get("icon");
				Drawable drawable = getAppIconFromLocal(iconName);
				if (drawable != null) {
					appIcons.add(drawable);
					i++;
				} else {
					moreAppsList.remove(i);
				}
			}
		}

		return appIcons;
	}

	/**
	 * Returns null when the file lies outside the files directory, is absent, or does not decode
	 * as a bitmap. Decoded images are given a corner radius of 10 by ImageUtil.
	 */
	private Drawable getAppIconFromLocal(String iconName) {
		String filePath = rootPath + "/" + iconName;
		File iconFile = new File(filePath);
		if (isInsideRootPath(iconFile) && iconFile.exists()) {

			FileInputStream is = null;
			try {
				is = new FileInputStream(iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				return new BitmapDrawable(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0F));
			}
		}

		return null;
	}

	private boolean isInsideRootPath(File file) {
		try {
			String base = rootPath.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator makes the base directory itself and look-alike siblings
			// fail. A base of /data/x/files matches /data/x/files/a.png but not
			// /data/x/filesX/a.png.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}

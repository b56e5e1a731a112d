/*
 * Turns rows of the SQLite table tableAzerbaijani into an XML listing whose tag names match the
 * ones lySXMLParser compares against. getXMLString picks the listing: the root one from
 * getFirstData, or one directory's rows from getNextData. Station rows become type "1" items built
 * by getItemLevel, and directories become type "0" items from getItemDir. Item values pass through
 * usingxml, while getHead writes header values as given. Both builders count items and stations as
 * they append, and return "" rather than a header-only document when no station was counted.
 */
package uk.co.calteto.ccAzerbaijani.parser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SOTools {
	/**
	 * Added to a directory's position in the root listing to form its sid, so with 3 loose rows
	 * the first directory gets "10003".
	 */
	public static int mDirNum = 10000;

	public static String usingxml(String instr) {
		// Null or empty input gives a single space rather than "", so the element still gets a
		// text child; parseXmlItem stores only elements that have one.
		if (instr == null || instr.isEmpty())
			return " ";
		// Ampersands must be escaped first; doing it after the other replacements would turn
		// "&lt;" into "&amp;lt;". For example "a<b&c" becomes "a&lt;b&amp;c".
		instr = instr.replaceAll("&", "&amp;");
		instr = instr.replaceAll("<", "&lt;");
		instr = instr.replaceAll(">", "&gt;");
		instr = instr.replaceAll("'", "&apos;");
		instr = instr.replaceAll("\"", "&quot;");
		return instr;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. "Rock'n"
	 * becomes "Rock''n"; null or empty gives "".
	 */
	public static String getSqlitecondition(String str) {
		if (str != null && !str.isEmpty())
			str = str.replaceAll("'", "''");
		else
			str = "";
		return str;
	}

	/**
	 * Header values are inserted unescaped, and the last line has no line break, so callers add
	 * "\r\n" before the items and close the root with getFooter.
	 */
	public static String getHead(String level, String forward, String lang, String ilang, String citem, String cstations) {
		String result = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<items>\r\n";
		result += "<level>" + level + "</level>\r\n";
		result += "<forward>" + forward + "</forward>\r\n";
		result += "<lang>" + lang + "</lang>\r\n";
		result += "<ilang>" + ilang + "</ilang>\r\n";
		result += "<citem>" + citem + "</citem>\r\n";
		result += "<cstations>" + cstations + "</cstations>";
		return result;
	}
	
	public static String getFooter() {
		return "</items>";
	}
	
	/**
	 * accessurl carries the directory name that getXMLString later passes to getNextData, and
	 * nextcstation carries its row count.
	 */
	public static String getItemDir(String itemType, String sid,String title,String accessurl,String nextcstation){
		String result = "<item type=\"" + usingxml(itemType) + "\">\r\n";
		result += "<sid>" + usingxml(sid) + "</sid>\r\n";
		result += "<title>" + usingxml(title) + "</title>\r\n";
		result += "<accessurl>" + usingxml(accessurl) + "</accessurl>\r\n";
		result += "<nextcstation>" + usingxml(nextcstation) + "</nextcstation>\r\n";
		result += "</item>";
		return result;
	}
	
	public static String getItemLevel(String itemType, String sid,String title,String accessurl,String suffix,String flag,String icon,String genreid,String genrename,
			String locationid,String locationname,String cityid,String cityname,String description,String streaminglang,String bandwidth){
		String result = "<item type=\"" + usingxml(itemType) + "\">\r\n";
		result += "<sid>" + usingxml(sid) + "</sid>\r\n";
		result += "<title>" + usingxml(title) + "</title>\r\n";
		result += "<accessurl>" + usingxml(accessurl) + "</accessurl>\r\n";
		result += "<suffix>" + usingxml(suffix) + "</suffix>\r\n";
		result += "<flag>" + usingxml(flag) + "</flag>\r\n";
		result += "<icon>" + usingxml(icon) + "</icon>\r\n";
		result += "<genreid>" + usingxml(genreid) + "</genreid>\r\n";
		result += "<genrename>" + usingxml(genrename) + "</genrename>\r\n";
		result += "<locationid>" + usingxml(locationid) + "</locationid>\r\n";
		result += "<locationname>" + usingxml(locationname) + "</locationname>\r\n";
		result += "<cityid>" + usingxml(cityid) + "</cityid>\r\n";
		result += "<cityname>" + usingxml(cityname) + "</cityname>\r\n";
		result += "<description>" + usingxml(description) + "</description>\r\n";
		result += "<streaminglang>" + usingxml(streaminglang) + "</streaminglang>\r\n";
		result += "<bandwidth>" + usingxml(bandwidth) + "</bandwidth>\r\n";
		result += "</item>";
		return result;
	}
	
	
	/**
	 * Prints the first 14 columns of each row, rowid first, joined by commas to standard output;
	 * any exception ends the dump without a message.
	 */
	public static void testquery(SQLiteDatabase mDb) {
		
		try {
			String query = "select rowid,* from tableAzerbaijani";
			Cursor c = mDb.rawQuery(query, null);
			
			while (c.moveToNext()) {
				System.out.println(c.getString(0) + "," + c.getString(1) + "," + c.getString(2) + "," +
						c.getString(3) + "," + c.getString(4) + "," + c.getString(5) + "," +
						c.getString(6) + "," + c.getString(7) + "," + c.getString(8) + "," +
						c.getString(9) + "," + c.getString(10) + "," + c.getString(11) + "," + c.getString(12) + "," + 
						c.getString(13));
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Builds the root listing in two passes into theStr: loose rows as station items, then one
	 * item per distinct directory. tmpCitem counts both kinds, while tmpCstations adds one per
	 * loose row plus each directory's row count. Example: 3 loose rows and directories "Pop" with
	 * 4 rows and "Rock" with 2 give citem 5, cstations 9, and sids "10003" and "10004".
	 */
	public static String getFirstData(SQLiteDatabase mDb) {

		String theStr = "";
		int tmpCitem 		= 0;
		int tmpCstations 	= 0;
		// select music list first
		{
			// ifnull treats NULL and empty dir1 alike as top level; rowid is column 0, which
			// shifts the table's own columns up by one in the getString calls below.
			String query = "select rowid,* FROM tableAzerbaijani WHERE ifnull(dir1,'')= '' ORDER BY title";
			// An exception here keeps the items already appended and goes on to the directory
			// pass.
			try {
				Cursor c = mDb.rawQuery(query, null);
				
				while (c.moveToNext()) {
					String itemType 	= "1";
					String sid 			= c.getString(0);
					String title 		= c.getString(2);
					String accessurl 	= c.getString(7);
					String suffix 		= "Windows";
					String flag 		= "2";
					String icon 		= c.getString(6);
					String genreid 		= ",0,0,0,";
					String genrename 	= c.getString(4);
					String locationid 	= "0";
					String locationname = c.getString(3);
					String cityid 		= "0";
					String cityname 	= c.getString(3);
					// Joins the values also used for genrename, streaminglang and locationname, so
					// "G", "L" and "P" give "G [L] P".
					String description 	= c.getString(4) + " [" + c.getString(5) + "] " + c.getString(3);
					String streaminglang = c.getString(5);
					String bandwidth 	= c.getString(10);
					// Strips every "bps", so "128kbps" becomes "128k"; a null or empty value is
					// left for usingxml, which turns it into a space.
					if (bandwidth != null && !bandwidth.isEmpty()) {
						bandwidth 		= bandwidth.replaceAll("bps", "");
					}
					theStr = theStr + getItemLevel(itemType, sid, title, accessurl, suffix, flag, icon, genreid, genrename,
							locationid, locationname, cityid, cityname, description, streaminglang, bandwidth) + "\r\n";
					
					tmpCitem ++;
					tmpCstations ++;
				}			
				c.close();
			} catch (Exception e) {

			}

		}
		
		// select music list directory
		{
			// Yields one row per distinct non-empty dir1, sorted by name, with column 1 holding
			// its row count.
			String query = "select dir1,count(*) from tableAzerbaijani Where ifnull(dir1,'')<> '' GROUP BY dir1 ORDER BY dir1";
			try {
				Cursor c = mDb.rawQuery(query, null);
				
				while (c.moveToNext()) {
					String itemType 	= "0";
					// Each directory entry gets its own sid, mDirNum plus its place in the root
					// listing; the name in accessurl is what getNextData later looks up.
					String sid 			= String.valueOf(mDirNum + tmpCitem);
					String title 		= c.getString(0);
					String accessurl 	= c.getString(0);
					String nextcstation = c.getString(1);

					theStr = theStr + getItemDir(itemType, sid, title, accessurl, nextcstation);
					tmpCitem ++;
					
					int ttNextStations = 0;
					try {
						// A count that fails to parse adds nothing to tmpCstations.
						ttNextStations = Integer.parseInt(nextcstation);
					} catch (Exception e) {

					}
					
					tmpCstations += ttNextStations;
				}			
				c.close();
			} catch (Exception e) {

			}
		}
		
		String tmpStr = "";
		// Zero means neither pass found a row.
		if (tmpCstations > 0) {
			String level 		= "0";
			String forward 		= "";
			String lang 		= "Eng";
			String ilang 		= "en";
			String citem 		= String.valueOf(tmpCitem);
			String cstations 	= String.valueOf(tmpCstations);
			
			tmpStr = getHead(level, 	forward,lang,ilang,citem, cstations) + "\r\n";
			tmpStr +=  theStr;
			tmpStr += getFooter();
		}
		return tmpStr;

	}
	
	
	public static String getNextData(SQLiteDatabase mDb, String direc) {

		String theStr 		= "";
		int tmpCitem 		= 0;
		int tmpCstations 	= 0;
		
		// direc must equal dir1 exactly; its quotes are doubled by getSqlitecondition, and an
		// empty name selects the same loose rows as getFirstData's first pass.
		String query = "select rowid,* FROM tableAzerbaijani WHERE ifnull(dir1,'')= '" + getSqlitecondition(direc) + "' ORDER BY title";

		try {
			Cursor c = mDb.rawQuery(query, null);
			
			while (c.moveToNext()) {
				String itemType 	= "1" ;
				String sid 			= c.getString(0);
				String title 		= c.getString(2);
				String accessurl 	= c.getString(7);
				String suffix 		= "Windows";
				String flag 		= "2";
				String icon 		= c.getString(6);
				String genreid 		= ",0,0,0,";
				String genrename 	= c.getString(4);
				String locationid 	= "0";
				String locationname = c.getString(3);
				String cityid 		= "0";
				String cityname 	= c.getString(3);
				String description 	= c.getString(4) + " [" + c.getString(5) + "] " + c.getString(3);
				String streaminglang = c.getString(5);
				String bandwidth 	= c.getString(10);
				if (bandwidth != null && !bandwidth.isEmpty()) {
					bandwidth = bandwidth.replaceAll("bps", "");
				}
				theStr = theStr + getItemLevel(itemType, sid, title, accessurl, suffix, flag, icon, genreid, genrename,
						locationid, locationname, cityid, cityname, description, streaminglang, bandwidth) + "\r\n";
				
				tmpCitem ++;
				tmpCstations ++;
			}			
			c.close();
		} catch (Exception e) {
			
		}

		String tmpStr = "";
		if (tmpCstations > 0) {

			String level 		= "0";
			String forward 		= "";
			String lang 		= "Eng";
			String ilang 		= "en";
			String citem 		= String.valueOf(tmpCitem);
			String cstations 	= String.valueOf(tmpCstations);
			
			tmpStr = getHead(level, forward, lang, ilang, citem, cstations) + "\r\n";
			tmpStr += theStr;
			tmpStr += getFooter();
		}
		
		return tmpStr;
	}
	
	public static String getXMLString(String indirectory,SQLiteDatabase mDb) {
		String str = "";
		// Null, empty, or "Root.xml" in any letter case selects the root listing; any other value
		// is taken as a directory name.
		if (indirectory==null || indirectory.isEmpty() || indirectory.compareToIgnoreCase("Root.xml")==0) {
			str = getFirstData(mDb);
		}
		else {
			// a directory name is given
			str = getNextData(mDb,indirectory);
		}
		
		return str;
	}
}

/*
 * Holds shared string constants: two default server addresses, request paths for the genre,
 * region, language-root and search listings, query fragments for search text, error reports and
 * check ids, three-letter language codes with matching "&lang=" parameters, and several key names.
 */
package uk.co.calteto.ccAzerbaijani.utils;

public interface lyComInterface {

	public static final String R_SPEC_NUM = "17";
	
	public static final String R_DEFAULT_SERVER_URL = "http://www.stationserver.example/iphone";
	
	public static final String R_DEFAULT_GET_SERVER_URL = "http://www.stationserver.example/getServeriPhone.php";
	
	/**
	 * The genre, region and search paths end with R_SPEC_NUM, while R_LANG_ROOT carries its own
	 * spec value, so changing R_SPEC_NUM leaves that path as it is.
	 */
	public static final String R_GENRE_ROOT = "/nkiphonegetspecxml1.php?flag=1&lev=1&fn=g_0&spec=" + R_SPEC_NUM;
	
	public static final String R_REGION_ROOT = "/nkiphonegetspecxml1.php?flag=0&lev=1&fn=r_0&spec=" + R_SPEC_NUM;
	
	public static final String R_LANG_ROOT = "/nkiphonegetspecxmlonelayer.php?flag=0&lev=1&fn=a_g_r_0&spec=16&specxmlflag=0&specxmlflagcond=0";
	
	public static final String R_SEARCH_URL = "/nkiphoneseachstationspec1.php?flag=0&searchtype=0&spec=" + R_SPEC_NUM;
	
	/**
	 * These fragments begin with "&", so they only fit after a path that already has a "?" query,
	 * such as R_SEARCH_URL or R_ERROR_REP.
	 */
	public static final String R_SEARCH_CONDITION = "&condition=";
	
	public static final String R_ERROR_REP = "/nkiphoneerror.php?error=";
	
	public static final String R_ERROR_INFO = "&info=";
	
	public static final String R_ALL_CHECK = "&checkid=";
	
	public static final String R_LANG_ENG = "Eng";
	
	public static final String R_LANG_GER = "Ger";
	
	public static final String R_LANG_FRE = "Fre";
	
	public static final String R_LANG_SPA = "Spa";

	public static final String R_LANG_DUT = "Dut";
	
	public static final String R_LANG_JAP = "Jap";
	
	public static final String R_LANG_CHS = "Chs";
	
	public static final String R_LANG_CHT = "Cht";
	
	/**
	 * Each value is "&lang=" followed by the matching code above, e.g. R_LANG_ENG_STR equals
	 * "&lang=" + R_LANG_ENG.
	 */
	public static final String R_LANG_ENG_STR = "&lang=Eng";
	
	public static final String R_LANG_GER_STR = "&lang=Ger";
	
	public static final String R_LANG_FRE_STR = "&lang=Fre";
	
	public static final String R_LANG_SPA_STR = "&lang=Spa";

	public static final String R_LANG_DUT_STR = "&lang=Dut";
	
	public static final String R_LANG_JAP_STR = "&lang=Jap";
	
	public static final String R_LANG_CHS_STR = "&lang=Chs";
	
	public static final String R_LANG_CHT_STR = "&lang=Cht";
	
	public static final String R_DEC_KEY = "007";	
	
	public static final String R_ENC_KEY = "008";	
	public static final String SEARCHCOND = "SEARCHCONDITION";
	
	public static final String CONTENTURL = "XMLCONTENTURL";
	
	public static final String HTTPRET = "XMLHTTPRET";
	
	public static final String INETNUMBER = "EXECINETNUMBER";
}

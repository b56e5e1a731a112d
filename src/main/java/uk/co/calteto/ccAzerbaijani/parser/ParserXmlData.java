/*
 * Parses XML either from a local file or from strings looked up in a read-only SQLite database,
 * which is copied out of the app's assets. Parsed items are stored through RadioSQL. parserAllXml
 * starts from the key "Root.xml", gets its XML through SOTools and follows each type "0" item to
 * its accessurl, storing items tagged with the key they came from. The database handle is opened
 * lazily by getDataSO and stays open until closeSqliteDatabase.
 */
package uk.co.calteto.ccAzerbaijani.parser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.utils.lySXMLParser;

public class ParserXmlData {
    private RadioSQL radioSQL;
    private Context context;
    private ShareHttpData shareHttpData;
    @SuppressWarnings("unused")
    Message message;

    SQLiteDatabase mySqliteDB;
    public static final String MOREAPPS_XML_FILE = "moreapps.xml";

    boolean isRootURL;

    public ParserXmlData(Context context) {
        this.context = context;
    }

    public void parserAllXml() {
        // RadioSQL has to exist before saveDateToDatabase runs. Both handles are closed only after
        // the whole tree has been stored.
        radioSQL = new RadioSQL(context, "radioMexican");
        saveDateToDatabase(getListMessages("Root.xml"), "Root.xml");
        closeSqliteDatabase();
        radioSQL.close();
    }

    // Copies the bundled database asset to dbPath; returns false on I/O failure.
    private Boolean dbToSdcard(Context con, String dbPath) {
        Boolean flag = true;
        try {
            InputStream inStream = null;
            FileOutputStream fop = null;
            File file = new File(dbPath);
            int byteread = 0;
            // The asset named by SOName.SO_FNAME is copied byte for byte, overwriting any file
            // already at dbPath.
            inStream = con.getAssets().open(SOName.SO_FNAME);
            if (inStream != null) {
                fop = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fop.write(buffer, 0, byteread);
                }
                inStream.close();
                fop.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    // Tries external storage first, then internal storage.
    void getSqliteDatabaseHandle() {
        String dbPath = "";
        String dbrPath = null;
        String dbsPath = null;
        // When external storage is unavailable dbPath stays empty, opening an output stream on it
        // fails, and the internal path is used instead.
        if (context.getExternalFilesDir(null)!=null){
            dbPath = context.getExternalFilesDir(null).getPath() + "/"
                    + SOName.SO_FNAME;
        }
        dbsPath =context.getFilesDir().getPath() + "/"
                + SOName.SO_FNAME;
        Boolean dbtofs = dbToSdcard(context, dbPath);
        if (!dbtofs) {
            Boolean dbtofi = dbToSdcard(context, dbsPath);
            if (dbtofi) {
                dbrPath = dbsPath;
            }
        }
        else {
            dbrPath = dbPath;
        }
        System.out.println(dbrPath);
        // If both copies fail, dbrPath is null, the exception from openDatabase is swallowed, and
        // mySqliteDB stays null.
        String DB_PATH = dbrPath;
        try {
            mySqliteDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
        }
    }

    void closeSqliteDatabase() {
        if (mySqliteDB != null) {
            try {
                mySqliteDB.close();
            } catch (Exception e) {
            }
            mySqliteDB = null;
        }
    }

    /**
     * Opens the database on first use, then has SOTools turn the key into an XML string.
     */
    public String getDataSO(String paramStr) {
        String resultStr = "";
        if (mySqliteDB == null) {
            getSqliteDatabaseHandle();
        }
        resultStr = SOTools.getXMLString(paramStr, mySqliteDB);
        return resultStr;
    }

    private ArrayList<HashMap<String, String>> getListMessages(
            String contentURL) {
        ArrayList<HashMap<String, String>> array = null;
        if (contentURL != null && contentURL != "") {
            shareHttpData = new ShareHttpData(context);
            String newstr = getDataSO(contentURL);

            StringReader sr = new StringReader(newstr);
            InputSource is = new InputSource(sr);

            // Parse errors are only printed, and the parser's itemArray is returned either way.
            lySXMLParser tmpXMLParse = new lySXMLParser();
            try {
                tmpXMLParse.parseXml(is);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            array = tmpXMLParse.itemArray;
        }
        return array;
    }

    /**
     * Walks the items in order and stops at the first one without a type. Type "0" items are
     * inserted, then their accessurl is parsed and saved recursively, depth first. Type "1" items
     * are only inserted, and other types are skipped. For Root.xml holding a type "0" item A and
     * then a type "1" item B, A is inserted first, then all of A's subtree tagged with A's
     * accessurl, then B.
     */
    private void saveDateToDatabase(
            ArrayList<HashMap<String, String>> itemArray, String belongURL) {
        int i = 0;
        while (i < itemArray.size()) {
            HashMap<String, String> item = itemArray.get(i);
            String type = item.get("type");
            if (type == null) {
                break;
            }

            if (type.equals("0")) {
                radioSQL.insert(item, "0", "0", belongURL);

                String accessURL = item.get("accessurl");
                saveDateToDatabase(getListMessages(accessURL), accessURL);
            } else if (type.equals("1")) {
                radioSQL.insert(item, "0", "0", belongURL);
            }
            i++;
        }

    }

    /**
     * A missing file yields an empty list rather than null.
     */
    public ArrayList<HashMap<String, String>> getMoreAppsList(String filePath) {

        ArrayList<HashMap<String, String>> array = null;

        File xmlFile = new File(filePath);
        if (!xmlFile.exists()) {
            array = new ArrayList<HashMap<String, String>>();

        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(xmlFile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();

            }
            InputSource is = new InputSource(fis);

            lySXMLParser tmpXMLParse = new lySXMLParser();
            try {
                tmpXMLParse.parseXml(is);
                // The stream is closed only after a parse that succeeded.
                fis.close();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            array = tmpXMLParse.itemArray;
        }
        return array;
    }

}

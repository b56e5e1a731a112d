/*
 * Stores the Context passed to its constructor and does nothing else.
 */
package uk.co.calteto.ccAzerbaijani.parser;

import android.content.Context;

public class ShareHttpData {
    private Context context;

    public ShareHttpData(Context context) {
        this.context = context;
    }
}

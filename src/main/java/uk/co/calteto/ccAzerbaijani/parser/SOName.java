/*
 * Holds the asset file name of the bundled database and a table name.
 */
package uk.co.calteto.ccAzerbaijani.parser;

public interface SOName {
    final String SO_FNAME = "libAzerbaijani.so";
    final String SO_TNAME = "tableAzerbaijani";
}

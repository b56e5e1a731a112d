/*
 * Tracks a tag path as one string joined by "->", with mLevel counting pushes; pushing a then b
 * gives a->b, and one pop gives a again.
 */
package uk.co.calteto.ccAzerbaijani.application;

public class playlistTagTmp {
	
	private String mSting;
	private int mLevel;

	public playlistTagTmp()
	{
		mSting = "";
		mLevel = 0;
	}

	public void pushTag(String pTag)
	{
		if(mLevel == 0){
			mSting = pTag;
		}else{
			mSting = mSting + "->" + pTag; 
		}
		mLevel ++;
	}
	
	public void popTag()
	{
		// Popping at depth 1 or 0 resets the path to empty, so extra pops are harmless.
		if(mLevel <=1) {
			mSting = "";
			mLevel = 0;
		} else {
			int tmpIndex = mSting.lastIndexOf("->");
			mSting = mSting.substring(0, tmpIndex);
			mLevel --;
		}
	}
	
	public String getCurrentTag()
	{
		return mSting;
	}
}

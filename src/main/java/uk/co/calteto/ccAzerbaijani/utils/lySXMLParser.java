/*
 * Reads an items document with a DOM parser and keeps its content in memory. parseXml looks only
 * at the direct children of the root element. Header elements fill the c_ fields, and each item
 * element goes to parseXmlItem. That method turns it into a map from child tag name to decoded
 * text plus its type attribute, and appends the map to itemArray. itemArray grows across calls
 * until resetData, and a c_ field keeps its earlier value when a document lacks that header
 * element. debugOutput walks the stored maps, and the static Iterator prints the text of any
 * element tree.
 */
package uk.co.calteto.ccAzerbaijani.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class lySXMLParser {
	
	/**
	 * parseXml compares tag names against these ignoring case, so changing one changes which
	 * element it recognises.
	 */
	public String lab_lev 			= "level";
	public String lab_for 			= "forward";
	public String lab_lang 			= "lang";
	public String lab_ilang 		= "ilang";
	public String lab_citem 		= "citem";
	public String lab_cstations 	= "cstations";
	public String lab_item 			= "item";
	public String lab_item_attr 	= "type";
	// directory item part
	public String lab_n_sid 			= "sid";
	public String lab_n_title 			= "title";
	public String lab_n_accessurl 		= "accessurl";
	public String lab_n_nextcstation 	= "nextcstation";
	//item level part
	public String lab_l_sid				= "sid";
	public String lab_l_title			= "title";
	public String lab_l_accessurl		= "accessurl";		
	public String lab_l_suffix			= "suffix";
	public String lab_l_flag			= "flag";
	public String lab_l_icon			= "icon";
	public String lab_l_genreid			= "genreid";
	public String lab_l_genrename		= "genrename";	
	public String lab_l_locationid		= "locationid";
	public String lab_l_locationname	= "locationname";
	public String lab_l_cityid			= "cityid";
	public String lab_l_cityname		= "cityname";
	public String lab_l_description		= "description";
	public String lab_l_streaminglang	= "streaminglang";
	public String lab_l_bandwidth		= "bandwidth";
	
	
	
	

    /**
     * parseXml stores header text here raw, without replaceStr; c_item_attr instead holds the type
     * of the latest item.
     */
    String c_lev			= "";
    String c_for 			= "";
    String c_lang 			= "";
    String c_ilang 			= "";
    String c_citem 			= "";
    String c_cstations 		= "";
    String c_item 			= "";
    String c_item_attr 		= "";

    /**
     * Raw list, so entries are read back with a cast to Map as debugOutput does; keys are child
     * tag names plus "type".
     */
    public ArrayList 	itemArray = new ArrayList(); // one map per parsed item


    private void parseXmlItem(Element Item) {
    	if ( Item != null ) {
    		// A missing type attribute leaves c_item_attr as set by an earlier item, or "" if none
    		// came before.
    		if ( Item.hasAttribute(lab_item_attr)) {
    			c_item_attr = Item.getAttribute(lab_item_attr);
    		}

    		Map tempMap = new HashMap();
    		tempMap.put(lab_item_attr, c_item_attr);
    		
    		
    		// Child tag names become keys exactly as written, unlike the case-blind header match,
    		// and a repeated tag overwrites the earlier value.
    		NodeList nodelistOne = Item.getChildNodes();
    		for (int wlk_i=0; wlk_i < nodelistOne.getLength(); wlk_i++) {

    			Node node = nodelistOne.item(wlk_i);
    			if (node instanceof Element) {
    				String elementName = ((Element)node).getTagName();
    				
    				// Only elements whose first child is a text node are stored, so an empty
    				// element, or one that starts with a nested element or CDATA, leaves its key
    				// out of the map.
    				if ( node.getFirstChild() != null ) {
        				if ( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) {
        					String elementValue		= ( (Text) node.getFirstChild() ).getNodeValue();
        					if ( elementValue != null ) {
        						tempMap.put(elementName,replaceStr(elementValue));
        					}
        					else {
        						tempMap.put(elementName," ");
        					}
        				}
    				}
    			}
    		}
    		
    		itemArray.add(tempMap);
    	}
    	
    }
    
    /**
     * Reverses usingxml. "&amp;" is decoded last, so "&amp;lt;" ends up as "&lt;".
     */
    private String replaceStr(String str)
    {
		str = str.replaceAll("&lt;", "<");
		str = str.replaceAll("&gt;", ">");
		str = str.replaceAll("&apos;", "'");
		str = str.replaceAll("&quot;", "\"");
		str = str.replaceAll("&amp;", "&");

    	return str;
    }
    
    /**
     * Clearing before replacing also empties the old list, so a caller still holding a reference
     * to it sees no items.
     */
    public void resetData() {
    	itemArray.clear();
    	itemArray = new ArrayList();
    }
    
    public void debugOutputItem(Map itemMap) {
    	if ( itemMap != null ) {
    		// The map must hold a "type" key with a whole number: a missing key throws
    		// NullPointerException, and "" throws NumberFormatException.
    		String typestr = itemMap.get(lab_item_attr).toString();
			if ( Integer.valueOf(typestr)==0 ) {
				
			}
			else if (Integer.valueOf(typestr)==1) {

			}			    		
			
    	}
    }

    public void debugOutput() {
    	for (int wlk_i = 0; wlk_i < itemArray.size(); wlk_i++) {
    		
    		Map itemMap = (Map) itemArray.get(wlk_i);
    		debugOutputItem(itemMap);
    	}    
    }    
    
    /**
     * Each call builds a fresh factory and builder, and db.parse throws on malformed input or a
     * read failure. Nothing is cleared first, so call resetData before parsing if only the new
     * document's items are wanted.
     */
    public void parseXml(InputSource is) throws ParserConfigurationException, SAXException,IOException {
	 	 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	 	 // keep external entities from being resolved where the parser allows it
	 	 try {
	 		 // A parser lacking a feature throws ParserConfigurationException, which is ignored;
	 		 // if the first call throws, the second is skipped and parsing goes on with the
	 		 // defaults.
	 		 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	 		 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	 	 } catch (ParserConfigurationException e) {
	 	 }
	 	 dbf.setExpandEntityReferences(false);
	 	 DocumentBuilder db = dbf.newDocumentBuilder();
	     Document doc = db.parse(is);
	     NodeList nodelist = null;
	     if ( doc.getDocumentElement() != null )
	    	 nodelist = doc.getDocumentElement().getChildNodes();
	     
	     
	 	if ( nodelist != null ) {
	 	
	 		// Only direct children are checked; an item nested deeper than the root is ignored.
	 		for (int i = 0; i < nodelist.getLength(); i++) {
	 			Node node = nodelist.item(i);
	 			if (node instanceof Element) {
	 				String elementName = ((Element)node).getTagName();
	 				
	 				if ( elementName.equalsIgnoreCase(lab_lev) ) {
	 					// Each header field is reset first, "0" for level and a space for the
	 					// others, and is replaced only when the first child is a text node.
	 					c_lev = "0";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_lev = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_for) ) {
	 					c_for = " ";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_for = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_lang) ) {
	 					c_lang = " ";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_lang = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_ilang) ) {
	 					c_ilang = " ";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_ilang = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_citem) ) {
	 					c_citem = " ";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_citem = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_cstations) ) {
	 					c_cstations = " ";
	 					if ( node.getFirstChild() != null ) {
	 						if ( 	( node.getFirstChild().getNodeType() == Node.TEXT_NODE ) &&
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != null ) && 
	 								( ( (Text) node.getFirstChild() ).getNodeValue() != "" ) ){
	 							c_cstations = (((Text)node.getFirstChild()).getNodeValue());
	 						}
	 					}
	 				}
	 				else if ( elementName.equalsIgnoreCase(lab_item) ) {
	 					// Items are appended in document order after any already in itemArray.
	 					parseXmlItem((Element)node);
	 				}
	 			}
	 		}
	 	}            	
    }

    
    /**
     * Prints to standard output, depth first, each text node under node that is not only
     * whitespace, prefixed "Node.Text:".
     */
    public static void Iterator(Element node){
    	NodeList nodelist=node.getChildNodes();
        for (int i=0; i < nodelist.getLength(); i++) {
        	Node n = nodelist.item(i);
        	if (n instanceof Text) {
        		String value=n.getNodeValue();
        		if (value!=null && !value.trim().equals("")) {
        			System.out.println("Node.Text:" + value);
        		}
        	}
        	if (n instanceof Element) {
        		Iterator((Element)n);
        	}
        }
    }
}

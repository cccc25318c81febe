package com.telbelio.xmlParse;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlParser {

    public static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    
    public static boolean parserOK = false;
    
    Map<String, String> mm = null;
    
    
    /** get xml list, dropping the record of the root's own leaves */
    public  List<Map<String, String>> getXmlList(InputStream fis) throws DocumentException {
    	// This stays false if reading the document throws.
    	parserOK = false;
    	// The list is static and is the object returned, so every call empties any list a caller
    	// got from an earlier call.
    	list.clear();
        XmlParser test = new XmlParser();
        SAXReader reader = new SAXReader();
        disableExternalEntities(reader);
        Document doc = reader.read(fis);
        Element root = doc.getRootElement();
        test.getElementList(root);
        
        // test.mm is the root's own map again, in the list only if the root has leaves of its own.
        list.remove(test.mm);
        
        parserOK = true;
        return list;
    }
    
    public  List<Map<String, String>> DetailgetXmlList(InputStream fis) throws DocumentException {
    	parserOK = false;
    	list.clear();
        XmlParser test = new XmlParser();
        SAXReader reader = new SAXReader();
        disableExternalEntities(reader);
        Document doc = reader.read(fis);
        Element root = doc.getRootElement();
        test.getElementList(root);
    
        parserOK = true;
        return list;
    }
    
    /** Keeps the parser from resolving external entities and DTDs. */
    private static void disableExternalEntities(SAXReader reader) {
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            Log.d("XmlParser", "Parser feature not supported");
        }
    }
    
    /** Collects leaf element texts by name into maps, one map per parent element */
    @SuppressWarnings("unchecked")
    public void getElementList(Element element) {
        List elementlist = element.elements();
        if(elementlist.isEmpty()) {
        	String xpath=element.getPath();
            String value=element.getTextTrim();
            String[] strs=xpath.split("/");
            // Leaves with the same name in one map overwrite each other.
            if(!strs[strs.length-1].endsWith("xs:element")){
         	    try {
         	    	// mm is still null if the root has no children; the exception is logged and
         	    	// nothing is stored.
         	    	mm.put(strs[strs.length-1], value);					
				} catch (Exception e) {
					Log.d("line in XmlParser 80", "Null pointerException");
				}
            } 
        }else{
        	// After recursing, mm is set back to this element's map, so later leaves are
        	// stored in that map.
        	mm = new HashMap<String,String>(); 
        	Map<String, String> current = mm;
        	Iterator it = elementlist.iterator();
            while (it.hasNext()) {
            	Element elem = (Element) it.next();
    		     getElementList(elem);
    		     mm = current;
            }
            // Maps with no entries are never added.
            if(mm.size() != 0){
            	list.add(mm);
            }
        } 
    }
}

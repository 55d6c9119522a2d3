package com.zennelio.httpmy_lp_app.luckyplants;

import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses the atlas XML into ItemMaster entries through ItemXMLHandler.
 */
public class IotdHandler {

    /**
     * Namespace aware, because ItemXMLHandler matches on localName. A parse error is thrown to the
     * caller.
     */
    public ArrayList<ItemMaster> processFeed(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ItemXMLHandler handler = new ItemXMLHandler();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getItemsList();
    }
}

/*
 * Builds a list of ItemMaster objects from an XML document as a SAX parser calls back into it.
 * startElement clears the text buffer and creates a new item at each "item" element, characters
 * collects text while inside an element, and endElement hands that text to the setter matching the
 * closing tag's local name. Closing "item" adds the current item to the list. The callbacks share
 * currentElement, currentValue and item, so they depend on the parser calling them in document
 * order. getItemsList is read once parsing is over.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ItemXMLHandler extends DefaultHandler {
    Boolean currentElement = false;
    String currentValue = "";
    ItemMaster item = null;
    Boolean gotImage = false;
    /**
     * Items are only ever added here and never cleared, so parsing a second document with the same
     * handler appends to the first result.
     */
    private ArrayList<ItemMaster> itemsList = new ArrayList<ItemMaster>();

    @Override
    // Overriding endElement method
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Turning this off makes characters ignore text between this end tag and the next start
        // tag, such as whitespace, so it cannot leak into the next field.
        currentElement = false;
        Log.d("CURRENT_VALUE", currentValue);
        // if end of Item element, add item to item list
        if (localName.equalsIgnoreCase("name"))
            item.setName(currentValue);
        else if (localName.equalsIgnoreCase("light"))
            item.setLight(currentValue);
        else if (localName.equalsIgnoreCase("summer_temperature_min"))
            item.setSummerTemperatureMin(currentValue);
        else if (localName.equalsIgnoreCase("summer_temperature_max"))
            item.setSummerTemperatureMax(currentValue);
        else if (localName.equalsIgnoreCase("winter_temperate_min"))
            item.setWinterTemperatureMin(currentValue);
        else if (localName.equalsIgnoreCase("winter_temperate_max"))
            item.setWinterTemperatureMax(currentValue);
        else if (localName.equalsIgnoreCase("soil"))
             item.setSoil(currentValue);
        else if(localName.equalsIgnoreCase("summer_watering"))
            item.setSummerWatering(currentValue);
        else if(localName.equalsIgnoreCase("winter_watering"))
            item.setWinterWatering(currentValue);
        else if(localName.equalsIgnoreCase("topDressingInterval"))
            item.setTopdressingInterval(currentValue == null ? "" : currentValue);
        else if(localName.equalsIgnoreCase("item"))
            itemsList.add(item);
    }
    // Returns the item list

    public ArrayList<ItemMaster> getItemsList() {
        return itemsList;
    }

    // Called when tag characters are hit
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // A parser may report one element's text in several chunks, so each chunk is appended
            // rather than replacing the value.
            currentValue = currentValue + new String(ch, start, length);
        }
    }

    // Called at the start of an element
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        // Resetting at every start tag means each field's setter gets only its own element's text.
        currentValue = "";
        if (localName.equals("item")) {
            Log.d("2", localName);
            // A new object per item keeps items already added to the list from being overwritten.
            item = new ItemMaster();
        }
    }
}

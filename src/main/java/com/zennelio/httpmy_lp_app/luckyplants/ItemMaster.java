/*
 * Holds one plant atlas entry as plain strings, set while the XML is parsed and read back by
 * FillAtlasService. The numeric fields stay text here and are converted with Integer.valueOf only
 * when the row is inserted, so their contents must be integer strings. The getters and setters
 * only read and write the fields.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.graphics.Bitmap;

public class ItemMaster {
    //model variables
    String name = null;
    /**
     * Must be an integer string, because it is inserted as a number.
     */
    String light = null;
    /**
     * The temperature bounds are kept as text and turned into integers at insert time.
     */
    String summer_temperature_min;
    String summer_temperature_max;
    String winter_temperature_min;
    String winter_temperature_max;
    String soil;
    /**
     * The watering values are kept as text; the insert step expects integers.
     */
    String summer_watering;
    String winter_watering;
    /**
     * May be an empty string, and then no interval is stored for this entry.
     */
    String topdressingInterval;
    /**
     * No getter or setter in this class reads or writes this bitmap.
     */
    Bitmap image = null;

    public String getName() {
        return name;
    }

    public String getLight() {
        return light;
    }

    public String getSummerTemperatureMin() {
        return summer_temperature_min;
    }

    public String getSummerTemperatureMax() {
        return summer_temperature_max;
    }

    public String getWinterTemperatureMin() {
        return winter_temperature_min;
    }

    public String getWinterTemperatureMax() {
        return winter_temperature_max;
    }

    public String getSoil() {
        return soil;
    }

    public String getSummerWatering() {
        return summer_watering;
    }

    public String getWinterWatering() {
        return winter_watering;
    }

    public String getTopdressingInterval() {
        return topdressingInterval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public void setSummerTemperatureMin(String temperature) {
        this.summer_temperature_min = temperature;
    }

    public void setSummerTemperatureMax(String temperature) {
        this.summer_temperature_max = temperature;
    }

    public void setWinterTemperatureMin(String temperature) {
        this.winter_temperature_min = temperature;
    }

    public void setWinterTemperatureMax(String temperature) {
        this.winter_temperature_max = temperature;
    }

    public void setSoil(String soil) {
        this.soil = soil;
    }

    public void setSummerWatering(String interval){
        this.summer_watering = interval;
    }

    public void setWinterWatering(String interval){
        this.winter_watering = interval;
    }

    public void setTopdressingInterval(String interval){
        this.topdressingInterval = interval;
    }

}

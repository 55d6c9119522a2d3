/*
 * Creates and opens the app's SQLite database "myDB" at schema version 1. It holds the user's
 * plants, their dated growth records, a reference atlas of plant care ranges and user notes.
 * onCreate builds all four tables once, when the database file does not yet exist. onOpen runs on
 * every connection and switches on foreign keys, so growth records and notes are deleted along
 * with their plant.
 */
package com.zennelio.httpmy_lp_app.luckyplants;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    public DBHelper(Context context)
    {
        // A null CursorFactory means SQLite's default cursors are used.
        super(context, "myDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create tables
        db.execSQL("PRAGMA case_sensitive_like=OFF;");

        // SQLite does not enforce declared lengths such as varchar(100) or smallint(4); these
        // types only set column affinity.
        db.execSQL("create table myPlants (id integer primary key autoincrement, "+
                "name varchar(100) not null, "+
                "description text null, "+
                "imagePath varchar(100) null, "+
                "appearanceDate date null, "+
                "lastWateringDate date, "+
                "lastTopDressing date null, "+
                "lastTransplantDate date null, "+
                "wateringFrequency tinyint, "+
                "topDresingFrequency tinyint null, "+
                "weight smallint(4) null, "+
                "height smallint(4) null);");

                // One growth entry per plant per day, so a second insert for the same date and
                // plant fails. The cascade removes entries with their plant, as onOpen enforces
                // foreign keys.
                db.execSQL("create table plantGrowth (id integer primary key autoincrement, "+
                "noticeDate DATE NOT NULL, "+
                "plantId integer not null references myPlants(id) ON DELETE CASCADE, "+
                "weight smallint(4) not null, "+
                "height smallint(4) not null, " +
                "UNIQUE (noticeDate, plantId));");

        // Because name is unique, a second atlas entry with the same name is rejected.
        db.execSQL("create table plantsAtlas(id integer primary key autoincrement, name varchar(100) NOT NULL unique, "+
                "light TINYINT(3) NOT NULL, "+
                "summer_temperature_min TINYINT(3) NOT NULL, "+
                "summer_temperature_max TINYINT(3) NOT NULL, "+
                "winter_temperature_min TINYINT(3) NOT NULL, "+
                "winter_temperature_max TINYINT(3) NOT NULL, "+
                "soil char(10) NOT NULL, "+
                "summer_watering TINYINT(3) NOT NULL, "+
                "winter_watering TINYINT(3) NOT NULL, "+
                "topdressingInterval SMALLINT(4) NULL);");

        // Notes, like growth entries, cascade away when their plant row is deleted.
        db.execSQL("create table myNotes (id integer primary key autoincrement, "+
                "noteDate datetime not null, "+
                "title varchar(100) not null, "+
                "noteText text not null, "+
                "imagePath varchar(100) null, "+
                "plantId integer not null references myPlants(id) ON DELETE CASCADE"+
                ");");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SQLite enforces foreign keys, and so ON DELETE CASCADE, only on a connection that turns
        // them on.
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    /**
     * Called only when the version passed to the constructor exceeds the stored one; with the
     * version fixed at 1, it is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

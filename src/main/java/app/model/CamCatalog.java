/*
 * Plain data holder the database mapper fills by field name: public fields named after the node's
 * keys, plus a public no-argument constructor.
 */
package app.model;

import java.util.ArrayList;

/**
 * The cam catalog: the RTDB node "live_cams", read with DataSnapshot.getValue(CamCatalog.class).
 * One list of cams per category; a category missing from the data stays null.
 */
public class CamCatalog {
    public ArrayList<CamItem> beaches;
    public ArrayList<CamItem> airport;
    public ArrayList<CamItem> animal;
    public ArrayList<CamItem> street;
    public ArrayList<CamItem> city;
    public ArrayList<CamItem> highway;
    public ArrayList<CamItem> nature;
    public ArrayList<CamItem> port;

    /**
     * getValue needs this no-argument constructor to create the object before it sets the fields.
     */
    public CamCatalog() {
    }
}

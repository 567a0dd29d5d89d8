package com.nornenix.BeansLib;

// One tile of the NP home / report menu: its name and drawable id
public class HomepageGeSe {
    /**
     * The label shown for the tile.
     */
    private String name;
    /**
     * A generated resource id, so it is only valid within the running build and should not be
     * stored.
     */
    private int id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}

/*
 * Describes one city by id and name, with favourite and popular markers stored as ints.
 */
package com.norvalia.BeansLib;

public class CityGeSe {
    String cname;
    /**
     * Ints default to 0, so an unset favourite or popular marker reads 0.
     */
    int cid, isfavourite, ispopular;

    public void setCityid(int id) {
        this.cid = id;
    }

    public int getCityid() {
        return cid;
    }

    public void setCityname(String cityname) {
        this.cname = cityname;
    }

    public String getCityname() {
        return cname;
    }

    public void setFavourite(int favo) {
        this.isfavourite = favo;
    }

    public int getFavourite() {
        return isfavourite;
    }

    public void setPopular(int popu) {
        this.ispopular = popu;
    }

    public int getPopular() {
        return ispopular;
    }

}

/*
 * Holds a rank and a list of CityResult entries that Gson maps to and from the JSON key areaList.
 * The list starts empty, and isLevelFour is true only when rank is 4.
 */
package com.solvotro.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityDefault {
    private static final int RANK_THREE = 3;
    private static final int RANK_FOUR = 4;

    private int rank;

    @Expose
    @SerializedName("areaList")
    private ArrayList<CityResult> data;

    public CityDefault() {
        data = new ArrayList<CityResult>();
    }

    public ArrayList<CityResult> getData() {
        return data;
    }

    public void setData(ArrayList<CityResult> data) {
        this.data = data;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
    public boolean  isLevelFour(){
        return rank == RANK_FOUR;
    }
}

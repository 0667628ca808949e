/*
 * Serializable bean describing one barrier: an index, a name, a list of path strings and a float
 * area, each exposed through a plain getter and setter pair with no validation.
 */
package com.galronix.app.survey.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Barrier 障碍物Map bean类
 */
public class Barrier implements Serializable {


    private String index;
    private String barrier_name = "";
    private List<String> barrier_path = new ArrayList<>();
    private float barrier_area;


    /**
     * Leaves index null and area 0, while the name starts as an empty string and the path list as
     * a new empty ArrayList.
     */
    public Barrier(){}
    /**
     * Stores the given list reference itself, so later changes made through the caller's list show
     * up here; index stays null.
     */
    public Barrier(String name, float area, List<String> paths){
        this.barrier_name = name;
        this.barrier_area = area;
        this.barrier_path = paths;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getBarrier_name() {
        return barrier_name;
    }

    public void setBarrier_name(String barrier_name) {
        this.barrier_name = barrier_name;
    }

    public float getBarrier_area() {
        return barrier_area;
    }

    public void setBarrier_area(float barrier_area) {
        this.barrier_area = barrier_area;
    }

    public List<String> getBarrier_path() {
        return barrier_path;
    }

    public void setBarrier_path(List<String> barrier_path) {
        this.barrier_path = barrier_path;
    }
}

/*
 * Holds one tooth's name, its list of Solution objects and an order used for sorting, and can pass
 * through an Android Parcel or Java serialization. Both solution getters create the list on first
 * use, so callers can add to it without a null check.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class Tooth implements Parcelable, Comparable<Tooth>,Serializable{
    
    
    private double id;
    private String name;
    private ArrayList<Solution> solutions;
    
    private int order;
    
    public Tooth(){
        // Each new tooth gets a random id in [0, 1) from Math.random; the Parcel constructor
        // restores the written id instead.
        id = Math.random();
    }

    public double getId() {
        return id;
    }
    
    public String getName() {
        if (name == null)
            name = "";
        return name;
    }
    
    public int getOrder() {
        return order;
    }
    
    public ArrayList<Solution> getSolutions() {
        if (solutions == null)
            solutions = new ArrayList<>(5);//默认5个
        return solutions;
    }
    
    public void setId(double id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setOrder(int order) {
        this.order = order;
    }
    //获取该牙位的方案列表（为空时按给定容量创建）
    public ArrayList<Solution> getSolutions(int defaultLeng) {
        if (this.solutions == null){
            solutions = new ArrayList<>(defaultLeng);
        }
        return solutions;
    }
    
    public void setSolutions(ArrayList<Solution> solutions) {
        this.solutions = solutions;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as double, string, typed list, int, and Tooth(Parcel) reads them in
        // that same order. Changing one side without the other misreads every field after the
        // change.
        dest.writeDouble(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.solutions);
        dest.writeInt(this.order);
    }
    
    @Override
    public int compareTo(@NonNull Tooth tooth) {
        // Sorts by order ascending, e.g. order 1 comes before order 4.
        return order - tooth.getOrder();
    }
    
    protected Tooth(Parcel in) {
        this.id = in.readDouble();
        this.name = in.readString();
        this.solutions = in.createTypedArrayList(Solution.CREATOR);
        this.order = in.readInt();
    }
    
    public static final Creator<Tooth> CREATOR = new Creator<Tooth>() {
        @Override
        public Tooth createFromParcel(Parcel source) {
            return new Tooth(source);
        }
        
        @Override
        public Tooth[] newArray(int size) {
            return new Tooth[size];
        }
    };
}

package com.jalraria.doctor.app.bean;

/**
 * A price-list item, stored in the MEDICINE table by MedicineDao (id, name, price, category).
 * color_start and color_end mark the part of the name that matched a search; -1 means no match.
 */
public class Medicine {
    private Long id;
    private String name;
    private String price;
    private String catogoryName;
    private int color_start = -1;
    private int color_end = -1;

    public Medicine() {
    }

    public Medicine(Long id, String name, String price, String catogoryName) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.catogoryName = catogoryName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCatogoryName() {
        return catogoryName;
    }

    public void setCatogoryName(String catogoryName) {
        this.catogoryName = catogoryName;
    }

    public int getColor_start() {
        return color_start;
    }

    public int getColor_end() {
        return color_end;
    }
}

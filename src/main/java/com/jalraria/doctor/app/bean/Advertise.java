/*
 * Plain holder for an advert record with title, picture, city, teacher, link and time fields.
 * compareTo orders adverts by their date text in ascending order.
 */
package com.jalraria.doctor.app.bean;

public class Advertise implements Comparable<Advertise> {

    /**
     * date is the sort key for compareTo; starttime and endtime play no part in ordering.
     */
    private String city;
    private String date;
    private String description;
    private String endtime;
    private String identity;
    private String link;
    private String picture;
    private String starttime;
    private String teachername;
    private String title;

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIdentity() {
        return identity;
    }

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getTitle() {
        return title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Includes every field except identity.
     */
    @Override
    public String toString() {
        return "Advertise [title=" + title + ", picture=" + picture + ", city="
                + city + ", teachername=" + teachername + ", starttime="
                + starttime + ", endtime=" + endtime + ", date=" + date
                + ", link=" + link + ", description=" + description + "]";
    }

    /**
     * Sorts ascending by plain string comparison of date. With texts "11" and "5", "11" sorts
     * first because '1' is less than '5', so dates order by time only when written with
     * fixed-width fields. This date must be non-null, and a null date on the other side makes
     * String.compareTo throw NullPointerException.
     */
    @Override
    public int compareTo(Advertise another) {
        return date.compareTo(another.getDate());
    }

}

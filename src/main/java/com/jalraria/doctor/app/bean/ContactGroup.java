/*
 * Groups contacts under a title and orders the groups by that title.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class ContactGroup implements Comparable<ContactGroup>{


    private ArrayList<Contact> contacts;

    private String title;

    /**
     * Never returns null: a missing list is created on first read and kept.
     */
    public ArrayList<Contact> getContacts() {
        if(contacts==null){
            contacts = new ArrayList<>(10);
        }
        return contacts;
    }

    public String getTitle() {
        return title;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Compares titles with String.compareTo, which goes by UTF-16 code values, so "B" sorts before
     * "a". A null title on either side throws NullPointerException.
     */
    @Override
    public int compareTo(ContactGroup o) {
        return title.compareTo(o.getTitle());
    }
}

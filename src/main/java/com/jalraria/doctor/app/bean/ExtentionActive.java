/*
 * Pairs an Active with an identity string and a list of ExtentionUser, and orders these pairs by
 * the Active's createtime.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class ExtentionActive implements Comparable<ExtentionActive>{
    private Active active;
    private String identity;
    private ArrayList<ExtentionUser> users;

    public Active getActive() {
        // Lazily creates and stores an empty Active, so compareTo and callers never get null here.
        if (active == null) {
            active = new Active();
        }
        return active;
    }

    public String getIdentity() {
        return identity;
    }

    public ArrayList<ExtentionUser> getUsers() {
        // The created list is stored, so items a caller adds to the returned list stay in this
        // object.
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    public void setActive(Active active) {
        this.active = active;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setUsers(ArrayList<ExtentionUser> users) {
        this.users = users;
    }

    /**
     * Compares the other createtime against this one, reversing natural string order, so sorting
     * puts the greatest createtime string first.
     */
    @Override
    public int compareTo(ExtentionActive another) {
        String scrTime=getActive().getCreatetime();
        String desTime=another.getActive().getCreatetime();
        return desTime.compareTo(scrTime);
    }
}

/*
 * Names a group of Solution templates and sorts groups by their order number. The solution list is
 * created on first access.
 */
package com.jalraria.doctor.app.bean;

import java.util.ArrayList;

public class SolutionTemplateGroup implements Comparable<SolutionTemplateGroup> {
    private String name;

    private int order;
    private ArrayList<Solution> solutions;

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<Solution> getSolutions() {
        if (solutions == null) {
            solutions = new ArrayList<Solution>(10);
        }
        return solutions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSolutions(ArrayList<Solution> solutions) {
        this.solutions = solutions;
    }

    /**
     * Sorts in ascending order: order 2 against 5 gives -3, so the group with 2 comes first. Equal
     * orders give 0.
     */
    @Override
    public int compareTo(SolutionTemplateGroup another) {
        return order - another.getOrder();
    }
}

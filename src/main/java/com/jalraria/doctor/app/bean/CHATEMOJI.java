/*
 * Plain holder for one entry of the emoji panel, filled field by field through setters.
 */
package com.jalraria.doctor.app.bean;

/**
 * 聊天表情：表情字符、图片 asset 路径与名称；id 非 0 时为删除键等图标的 drawable
 */
public class CHATEMOJI {
    /**
     * Stays 0 until setId is called; the string fields stay null until set.
     */
    private int id;
    private String character;
    private String path;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}

/*
 * Holds shadow settings for ShadowDrawable, with setters that return this so calls can be chained.
 * getSpread derives how far the shadow reaches past one edge, and getTotalSpread doubles that.
 */
package com.jalraria.doctor.app.utils.shadow;

import java.io.Serializable;

public class ShadowProperty implements Serializable {

    private int color;
    private int dx;
    private int dy;
    private int radius;
    /**
     * Bitmask with one hex digit per side: left 0x1, top 0x10, right 0x100, bottom 0x1000.
     */
    private int sides = 0x1111;// 默认各个方向都显示阴影

    // 单边阴影的扩展宽度
    public int getSpread() {
        // With no blur radius there is no spread, even when the offsets are non-zero.
        if (radius <= 0) {
            return 0;
        }
        // Radius plus the larger offset, for example radius 4, dx 2 and dy 3 give 7; negative
        // offsets shrink it.
        return radius + Math.max(dx, dy);
    }

    public int getTotalSpread() {
        return getSpread() * 2;
    }

    public int getColor() {
        return color;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public int getRadius() {
        return radius;
    }

    public int getSides() {
        return sides;
    }

    public ShadowProperty setColor(int color) {
        this.color = color;
        return this;
    }

    public ShadowProperty setDy(int dy) {
        this.dy = dy;
        return this;
    }

    public ShadowProperty setRadius(int r) {
        this.radius = r;
        return this;
    }

    // 哪个方向显示阴影
    public ShadowProperty setSides(int sides) {
        this.sides = sides;
        return this;
    }

}

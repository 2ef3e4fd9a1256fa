/*
 * Describes one entry in a list of add actions, holding a level and a display name; entries sort
 * by level in ascending order.
 */
package com.jalraria.doctor.app.bean;

public class ChatAddLayoutItem implements Comparable<ChatAddLayoutItem> {
    /**
     * Each constant is also the index of its label in ADD_STR, so ADD_PHOTO is 0 and maps to the
     * first label; a new constant needs a label at the same position.
     */
    public static final int ADD_PHOTO          = 0;
    public static final int ADD_CAMERA         = 1;
    public static final int ADD_YIZHU          = 2;
    public static final int ADD_CUSTOMER_IMAGE = 3;
    public static final int ADD_CUSTOMER_RECORD = 4;
    public static final int ADD_VIEDIO_MSG = 5;
    public static final int ADD_GRAPHIC_MSG = 6;
    public static final int ADD_CUSTOMER_INFO = 7;
    public static final int ADD_COUPON_INFO = 8;
    public static final String[] ADD_STR={"相册","拍照","医嘱","影像","病历","视频医嘱","图文医嘱","患者资料","优惠券"};


    private int               imglevel;//0为相册，1为相机
    private String            strname;


    public int getImglevel() {
        return imglevel;
    }

    public String getStrname() {
        return strname;
    }

    public void setImglevel(int imglevel) {
        this.imglevel = imglevel;
    }

    public void setStrname(String strname) {
        this.strname = strname;
    }
    @Override
    public int compareTo(ChatAddLayoutItem another) {
        // Ascending by imglevel: levels 1 and 3 give -2, placing the first before the second.
        return imglevel - another.imglevel;
    }
}

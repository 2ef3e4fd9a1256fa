/*
 * Describes one workbench entry, with its unread count, image level, label, visibility, permission
 * and sort order. It can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR must agree on field order and types, because the parcel carries no field names.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkBenchItem implements Parcelable{
    
    /**
     * Starts at -1 rather than 0 until setId runs.
     */
    private int id = -1;
    /**
     * 消息数目(未读)
     */
    private int msgNum;
    /**
     * 图片的id
     */
    private int imglevel;
    /**
     * 显示的名字
     */
    private String strname;
    /** 
     * 是否显示。0不显示，1显示 
     */
    private int isshow = 1;
    /**
     * 权限，0代表没有权限，1代表有权限
     */
    private int permission = 1;
    
    private int order;
    
    public static final Parcelable.Creator<WorkBenchItem> CREATOR = new Creator<WorkBenchItem>() {
        
        @Override
        public WorkBenchItem[] newArray(int size) {
            return new WorkBenchItem[size];
        }
        
        // Reads values back in exactly the order writeToParcel wrote them: id, msgNum, imglevel,
        // order, strname, isshow. Reordering either side would shift every later value.
        @Override
        public WorkBenchItem createFromParcel(Parcel source) {
            WorkBenchItem item = new WorkBenchItem();
            item.setId(source.readInt());
            item.setMsgNum(source.readInt());
            
            item.setImglevel(source.readInt());
            item.setOrder(source.readInt());
            item.setStrname(source.readString());
            item.setIsshow(source.readInt());

            return item;
        }
        
    };

    public int getId() {
        return id;
        
    }
    
    public int getImglevel() {
        return imglevel;
    }
    
    public int getIsshow() {
        return isshow;
    }
    
    public int getMsgNum() {
        return msgNum;
    }

    public int getOrder() {
        return order;
    }

    public int getPermission() {
        return permission;
    }

    /**
     * A null label is replaced by an empty string and stored.
     */
    public String getStrname() {
        if (strname == null) {
            strname = "";
        }
        
        return strname;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public void setImglevel(int imglevel) {
        this.imglevel = imglevel;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setOrder(int ordrt) {
        this.order = ordrt;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setStrname(String strname) {
        this.strname = strname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(msgNum);
        
        dest.writeInt(imglevel);
        dest.writeInt(order);
        // writeString accepts null, so a label that was never set is written as null and read back
        // as null.
        dest.writeString(strname);
        dest.writeInt(isshow);
        
    }

}

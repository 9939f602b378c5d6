/*
 * Plain field holder for one article. Gson fills it by reflection from the service response, and
 * the local database code uses the setters.
 */
package com.norrovel.tarun.model;

/**
 * One article. Retrofit's Gson converter fills the fields from the service's keys pid, name,
 * image, description and del; webpid and isread come from the local database.
 */
public class ImgDetail {
    private int pid;
    private int webpid;
    private String name;
    private String image;
    private String description;
    /**
     * isread is 0 or 1, and a 1 keeps an article marked as read across refreshes.
     */
    private int isread;
    private int del;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getWebpid() {
        return webpid;
    }

    public void setWebpid(int webpid) {
        this.webpid = webpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    /**
     * del has a getter but no setter, so only reflective filling such as Gson's ever sets it. A
     * value of 1 keeps the article out of the shown list.
     */
    public int getDel() {
        return del;
    }
}

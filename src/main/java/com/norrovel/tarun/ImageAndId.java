/*
 * Serializable holder that the app writes to its cache directory with object streams and reads
 * back later, for example as the advert file 1.jpg.
 */
package com.norrovel.tarun;

import java.io.Serializable;

/**
 * What one cache file holds: an image's bytes and the id they belong to.
 */
public class ImageAndId implements Serializable {
    /**
     * A fixed UID lets earlier cache files still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private int pid;
    private byte[] image;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}

/*
 * Describes one attachment either by a local path string or by upload metadata such as hash, url,
 * size and file name. The file-based accessors share one lazily built File, so name, size and
 * existence come from the disk file rather than from the stored size or fileName strings. Equality
 * and hashing go by the path string alone.
 */
package com.ali.crm.base.plugin.h5.datamodel;

import java.io.File;

public class AttachmentItem {
    /**文件的最大大小*/
    public final static int MAX_FILE_SIZE = 20*1024*1024;
    /**附件extra标记*/
    public static final String EXTRA_ATTACHMENT = "extra_attachment";
    protected String mData;
    private File mFile;
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private String hash;
    private String url;
    private String fs_url;
    private String size;
    private String fileName;
    private String code;
    private String width;
    private String height;

    public AttachmentItem() {}
    public AttachmentItem(String data) {
        mData = data;
    }
    public AttachmentItem(int flag,String hash,String url,String size,String fileName){
        this.flag=flag;
        this.hash=hash;
        this.url=url;
        this.size=size;
        this.fileName=fileName;
    }

    public File getFile() {
        // Built lazily from mData, or from the stored file name when the item has no mData.
        if(mFile == null) {
            mFile = new File(mData != null ? mData : fileName);
        }
        return mFile;
    }

    public String getUrl1() {
        return getFile().getPath();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url){
        this.url=url;
    }

    public String getFs_url() {
        return fs_url;
    }

    public void setFs_url(String fs_url){
        this.fs_url=fs_url;
    }

    public String getName() {
        return getFile().getName();
    }

    /**
     * Returns the length on disk in bytes, which java.io.File reports as 0 for a missing file; the
     * size string field is not used here.
     */
    public long getSize() {
        return getFile().length();
    }

    @Override
    public int hashCode() {
        // Items without a path all hash to 0, which agrees with equals treating such items as
        // equal only to themselves.
        return mData == null ? 0 : mData.hashCode();
    }

    public boolean exists() {
        return getFile().exists();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof AttachmentItem) {
            return o == this || (mData != null && mData.equals(((AttachmentItem)o).mData));
        }
        return false;
    }

}

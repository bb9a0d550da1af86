// Stand-in for the community UI library, which no registry serves: a CRM user's profile, as plain data.
package com.umeng.commm.ui.model;

public class UserModel {

    private String name;
    private String nickName;
    private String sex;
    private String deptName;
    private String postName;
    private String personalPhoto;
    private String workNo;

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public void setPersonalPhoto(String personalPhoto) {
        this.personalPhoto = personalPhoto;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }
}

package com.raldetra.sans_key;

/**
 * Holds one person of a contacts item: image url, name, relation (desc) and phone number. Any
 * field may stay null.
 */
public class ContactModel {
    private String image_url;
    private String name;
    private String desc;
    private String phno;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }
}

package com.huawei.rcs.contact;

import java.util.List;

/**
 * A contact found by a search, as ComparatorUtil orders it: its name, its position in the contact
 * list, the positions of the matched characters (null when none matched) and whether the number
 * matched rather than the name.
 */
public class ContactsInfo {
    private String nameInfo;
    private int sIndex;
    private List<Integer> hlIndex;
    private boolean isPhone;

    public ContactsInfo(String nameInfo, int sIndex, List<Integer> hlIndex, boolean isPhone) {
        this.nameInfo = nameInfo;
        this.sIndex = sIndex;
        this.hlIndex = hlIndex;
        this.isPhone = isPhone;
    }

    public String getName_info() {
        return nameInfo;
    }

    public int getsIndex() {
        return sIndex;
    }

    public List<Integer> getHlIndex() {
        return hlIndex;
    }

    public boolean isPhone() {
        return isPhone;
    }
}

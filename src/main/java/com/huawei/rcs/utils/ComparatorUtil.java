/*
 * Orders contacts for sorting. When both are flagged as phone entries they compare by getsIndex.
 * Otherwise, two contacts that both have a highlight index list compare by its first entry and
 * then by name length. Two contacts with no list compare by getsIndex, and a contact with a list
 * sorts before one without.
 */
package com.huawei.rcs.utils;

import com.huawei.rcs.contact.ContactsInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class ComparatorUtil implements Comparator<ContactsInfo>, Serializable {
    private static final long serialVersionUID = 1L;

    public ComparatorUtil() {

    }

    @Override
    public int compare(ContactsInfo contact_1, ContactsInfo contact_2) {
        List<Integer> indexInfo_1 = contact_1.getHlIndex();
        List<Integer> indexInfo_2 = contact_2.getHlIndex();

        // phone //letter(english) //other
        if (contact_1.isPhone() && contact_2.isPhone()) {
            return contact_1.getsIndex() < contact_2.getsIndex() ? -1
                    : contact_1.getsIndex() > contact_2.getsIndex() ? 1 : 0;
        } else if (indexInfo_1 != null && indexInfo_2 != null) {
            // Only element 0 is read, so both lists must be non-empty. For example, first entries
            // 2 and 5 give -1, and equal first entries put the shorter getName_info first.
            if (indexInfo_1.get(0) < indexInfo_2.get(0)) {
                return -1;
            } else if (indexInfo_1.get(0) > indexInfo_2.get(0)) {
                return 1;
            } else {
                return contact_1.getName_info().length() < contact_2.getName_info().length() ? -1
                        : contact_1.getName_info().length() > contact_2.getName_info().length() ? 1
                                : 0;
            }
        } else if (indexInfo_1 == null && indexInfo_2 == null) {
            return contact_1.getsIndex() < contact_2.getsIndex() ? -1
                    : contact_1.getsIndex() > contact_2.getsIndex() ? 1 : 0;
        } else {
            return indexInfo_1 != null ? -1 : 1;
        }
    }
}

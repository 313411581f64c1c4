/*
 * Pins the order that ComparatorUtil gives ContactsInfo items, using both sorted lists and single
 * compare calls.
 */
package com.huawei.rcs.utils;

import static org.junit.Assert.assertEquals;

import com.huawei.rcs.contact.ContactsInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComparatorUtilTest {

    private final ComparatorUtil comparator = new ComparatorUtil();

    @Test
    public void phoneMatchesSortByPositionAndNameMatchesByFirstHighlightThenShorterName() {
        List<ContactsInfo> phones = new ArrayList<ContactsInfo>(Arrays.asList(
                new ContactsInfo("Zoe", 7, null, true),
                new ContactsInfo("Adam", 2, Arrays.asList(4), true)));
        Collections.sort(phones, comparator);
        // Adam, with 2 as the second argument, sorts before Zoe with 7, and Zoe's null list does
        // not stop the comparison.
        assertEquals("Adam", phones.get(0).getName_info());

        List<ContactsInfo> names = new ArrayList<ContactsInfo>(Arrays.asList(
                new ContactsInfo("Bob Marley", 0, Arrays.asList(1), false),
                new ContactsInfo("Bo", 5, Arrays.asList(1), false),
                new ContactsInfo("Abby", 9, Arrays.asList(0), false)));
        Collections.sort(names, comparator);
        // Abby's highlight 0 leads; Bo and Bob Marley share highlight 1, and the shorter Bo comes
        // first even though its 5 is larger than Bob Marley's 0.
        assertEquals("Abby", names.get(0).getName_info());
        assertEquals("Bo", names.get(1).getName_info());
        assertEquals("Bob Marley", names.get(2).getName_info());
    }

    @Test
    public void nameMatchesWithoutHighlightsSortByPosition() {
        ContactsInfo first = new ContactsInfo("Ann", 1, null, false);
        ContactsInfo second = new ContactsInfo("Al", 3, null, false);
        // Without highlight lists, the second arguments decide: 1 against 3 gives -1, the reverse
        // gives 1, and an item against itself gives 0. The exact values are asserted, not just
        // their signs.
        assertEquals(-1, comparator.compare(first, second));
        assertEquals(1, comparator.compare(second, first));
        assertEquals(0, comparator.compare(first, first));
    }
}

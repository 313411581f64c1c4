/*
 * Holds one attendee's data. The constructor sets all eight fields, and each getter returns its
 * field unchanged; there is no setter, so an attendee stays as it was built. Being Serializable,
 * it can be passed along whole.
 */
package com.huawei.rcs.call;

import java.io.Serializable;

/**
 * One attendee of a scheduled or instant meeting, as listed in MeetingParams.
 */
public class MeetingAttendee implements Serializable {
    /**
     * Fixed at 1, so any change to the fields must keep attendees that were already serialized
     * readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String leftNumber;
    private String rightNumber;
    private String smsNumber;
    private String email;
    private String accountId;
    private int role;

    /**
     * Six string parameters sit side by side, so callers must keep this order: two swapped numbers
     * still compile without an error.
     */
    public MeetingAttendee(String name, String number, String leftNumber, String rightNumber,
            String smsNumber, String email, String accountId, int role) {
        this.name = name;
        this.number = number;
        this.leftNumber = leftNumber;
        this.rightNumber = rightNumber;
        this.smsNumber = smsNumber;
        this.email = email;
        this.accountId = accountId;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getLeftNumber() {
        return leftNumber;
    }

    public String getRightNumber() {
        return rightNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getRole() {
        return role;
    }
}

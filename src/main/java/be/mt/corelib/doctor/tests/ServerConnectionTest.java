/*
 * Has no title and an empty run, so it passes with the base class's null message and good icon.
 */
package be.mt.corelib.doctor.tests;

import be.mt.corelib.doctor.DoctorException;

public class ServerConnectionTest extends SimpleTest {

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void doRunTest() throws DoctorException {

    }

}

/*
 * Runs the TestFluffApplication JUnit suite through the text-mode test runner.
 */
package com.prirevel.fluff;

import junit.textui.TestRunner;

public class FluffSelfCheckMain {

    public static void main(String[] args) {
        String[] testCaseName = {TestFluffApplication.class.getName()};
        TestRunner.main(testCaseName);
    }
}

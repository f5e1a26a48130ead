package com.tellevan.ymeng.start;

/** Lets surefire's default *Test pattern (CI's mvn -B test) run the start on examples/login_tourist.txt. */
public class StartTest extends Start {
}

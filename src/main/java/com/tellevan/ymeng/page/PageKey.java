/*
 * Names the pages and pending actions whose presence PageRecorder stores as flags.
 */
package com.tellevan.ymeng.page;

/**
 * Pages and pending actions that PageRecorder keeps track of.
 */
public enum PageKey {
    PAGE_PROTOCOL,
    START_LOGIN,
    SHOW_LOGIN_TIP,
    URL_INIT
}

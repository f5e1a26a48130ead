// Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel (the values the code uses).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPRESS
}

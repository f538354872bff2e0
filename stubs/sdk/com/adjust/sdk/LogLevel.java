// Stand-in for Adjust (com.adjust.sdk): log levels; only the ones this project uses.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE,
    SUPRESS
}

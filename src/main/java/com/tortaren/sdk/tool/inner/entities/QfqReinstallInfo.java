/*
 * Plain holder for a file path, a package name and an app name.
 */
package com.tortaren.sdk.tool.inner.entities;

public class QfqReinstallInfo {
    public String path;
    public String pkName;
    public String appName;
}

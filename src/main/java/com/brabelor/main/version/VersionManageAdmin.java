/*
 * Declares the VersionManageAdmin class, which has no fields or methods.
 */
package com.brabelor.main.version;

public class VersionManageAdmin {
}

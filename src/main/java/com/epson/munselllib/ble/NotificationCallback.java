/*
 * Declares no methods, so it serves only as a type to hold callbacks.
 */
package com.epson.munselllib.ble;

public interface NotificationCallback {
}

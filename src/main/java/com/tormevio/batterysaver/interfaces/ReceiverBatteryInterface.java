/*
 * Declares an empty interface with no methods or constants.
 */
package com.tormevio.batterysaver.interfaces;

public interface ReceiverBatteryInterface {
}

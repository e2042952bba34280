/*
 * Declares an interface with no members, so implementing classes need no methods.
 */
package org.fenlario.pvlan;

public interface PrivateVlanManager {
}

/*
 * Declares the string identifier "pvlan"; interface fields are implicitly public, static and
 * final.
 */
package org.fenlario.pvlan;

public interface PrivateVlanConstant {
    public String SERVICE_ID = "pvlan";
}

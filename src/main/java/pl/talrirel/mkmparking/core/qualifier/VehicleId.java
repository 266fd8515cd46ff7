/*
 * Declares a VehicleId annotation type with no members.
 */
package pl.talrirel.mkmparking.core.qualifier;

public @interface VehicleId {
}

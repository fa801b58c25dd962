/*
 * Empty abstract base type with no members of its own.
 */
package de.galberex.pb.jna;

public abstract class PbJnaCallback {
}

/*
 * Empty public class with no fields or methods.
 */
package app.core.v0;

public class VersionMarker {
}

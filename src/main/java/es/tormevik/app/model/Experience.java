/*
 * Art subtype with no members of its own, so it inherits every field and accessor.
 */
package es.tormevik.app.model;

public class Experience extends Art {

}

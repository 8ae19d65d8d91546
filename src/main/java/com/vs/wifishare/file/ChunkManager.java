/*
 * Declares a public class with no fields or methods.
 */
package com.vs.wifishare.file;

public class ChunkManager {

}
